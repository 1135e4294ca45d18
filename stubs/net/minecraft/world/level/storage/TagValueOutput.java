// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

/** A ValueOutput writing into a compound tag. */
public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    private TagValueOutput(CompoundTag tag) { this.tag = tag; }

    /**
     * Minecraft's createWithoutContext takes a problem reporter; this stub takes nothing and
     * starts from an empty tag.
     */
    public static TagValueOutput createWithoutContext() { return new TagValueOutput(new CompoundTag()); }

    public static TagValueOutput create(CompoundTag tag) { return new TagValueOutput(tag); }

    public CompoundTag buildResult() { return tag; }

    public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, value); }

    public void putInt(String key, int value) { tag.putInt(key, value); }

    public void putLong(String key, long value) { tag.putLong(key, value); }

    public void putFloat(String key, float value) { tag.putFloat(key, value); }

    public void putDouble(String key, double value) { tag.putDouble(key, value); }

    public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }

    public void putString(String key, String value) { tag.putString(key, value); }
}
