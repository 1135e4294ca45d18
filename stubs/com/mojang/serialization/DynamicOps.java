// Stand-in for DataFixerUpper, written for this project from its callers (see README.md).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * A serialized format that codecs read and write: primitives, lists and maps with string keys
 * (maps keep their key order).
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }

    default boolean isEmpty(T input) {
        return input == null || input.equals(empty());
    }
}
