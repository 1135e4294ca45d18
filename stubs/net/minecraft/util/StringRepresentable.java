// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Something with a stable lower-case name used in saved data and JSON. */
public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Writes an enum constant as its serialized name and reads it back. */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        EnumCodec(E[] values) {
            for (E e : values) byName.put(e.getSerializedName(), e);
        }

        public E byName(String name) {
            return name == null ? null : byName.get(name);
        }

        public E byName(String name, E fallback) {
            E e = byName(name);
            return e != null ? e : fallback;
        }

        @Override
        public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(name -> {
                E e = byName.get(name);
                return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + name);
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
            return DataResult.success(ops.createString(value.getSerializedName()));
        }
    }
}
