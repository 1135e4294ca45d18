// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A read-only map of data components (an item's prototype). Written by the ITEM helper for ItemStack.getPrototype(). */
public interface DataComponentMap {
    DataComponentMap EMPTY = of(Map.of());

    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** A snapshot of the given entries. */
    static DataComponentMap of(Map<DataComponentType<?>, Object> values) {
        Map<DataComponentType<?>, Object> copy = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        return new DataComponentMap() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T get(DataComponentType<? extends T> type) {
                return (T) copy.get(type);
            }

            @Override
            public Set<DataComponentType<?>> keySet() {
                return copy.keySet();
            }

            @Override
            public String toString() {
                return copy.toString();
            }
        };
    }
}
