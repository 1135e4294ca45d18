// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** A ValueInput reading a compound tag. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) { this.tag = tag; }

    /**
     * Minecraft's create also takes a problem reporter and a registry lookup; this stub needs only
     * the tag.
     */
    public static ValueInput create(CompoundTag tag) { return new TagValueInput(tag); }

    public <T> Optional<T> read(String key, Codec<T> codec) { return tag.read(key, codec); }

    public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }

    public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }

    public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }

    public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }

    public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }

    public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }
}
