// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** Codecs for common value ranges. */
public class ExtraCodecs {
    public static final Codec<Integer> NON_NEGATIVE_INT = intRange(0, Integer.MAX_VALUE);
    public static final Codec<Integer> POSITIVE_INT = intRange(1, Integer.MAX_VALUE);
    public static final Codec<Float> POSITIVE_FLOAT = Codec.FLOAT.validate(v -> v > 0.0F ? DataResult.success(v)
            : DataResult.error(() -> "Value must be positive: " + v));
    public static final Codec<Float> NON_NEGATIVE_FLOAT = Codec.FLOAT.validate(v -> v >= 0.0F ? DataResult.success(v)
            : DataResult.error(() -> "Value must be non-negative: " + v));

    public static Codec<Integer> intRange(int min, int max) {
        return Codec.intRange(min, max);
    }

    public static Codec<Float> floatRange(float min, float max) {
        return Codec.floatRange(min, max);
    }
}
