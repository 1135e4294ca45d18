// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Writes values by key. */
public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);
}
