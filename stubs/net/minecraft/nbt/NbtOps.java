// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Codec format over the values a CompoundTag holds: numbers (booleans as bytes), strings,
 * lists, int/long/byte arrays and nested CompoundTags. END stands for "no value".
 */
public final class NbtOps implements DynamicOps<Object> {
    public static final NbtOps INSTANCE = new NbtOps();
    /**
     * Values are plain Java objects here (numbers, strings, lists, primitive arrays, CompoundTag)
     * and END is a bare marker object, unlike Minecraft, whose NbtOps works on Tag objects and
     * uses EndTag for no value.
     */
    public static final Object END = new Object() {
        @Override
        public String toString() {
            return "END";
        }
    };

    private NbtOps() {
    }

    @Override public Object empty() { return END; }
    @Override public Object createNumeric(Number value) { return value; }
    @Override public Object createString(String value) { return value; }
    @Override public Object createBoolean(boolean value) { return (byte) (value ? 1 : 0); }
    @Override public Object createList(List<Object> values) { return new ArrayList<>(values); }

    @Override
    public Object createMap(Map<String, Object> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::putValue);
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number n ? DataResult.success(n) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Object input) {
        return input instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Object input) {
        return input instanceof Number n ? DataResult.success(n.byteValue() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<List<Object>> getList(Object input) {
        List<Object> out = new ArrayList<>();
        if (input instanceof List<?> list) out.addAll(list);
        else if (input instanceof int[] a) for (int v : a) out.add(v);
        else if (input instanceof long[] a) for (long v : a) out.add(v);
        else if (input instanceof byte[] a) for (byte v : a) out.add(v);
        else return DataResult.error(() -> "Not a list: " + input);
        return DataResult.success(out);
    }

    @Override
    public DataResult<Map<String, Object>> getMap(Object input) {
        if (input instanceof CompoundTag tag) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : tag.keySet()) out.put(key, tag.getValue(key));
            return DataResult.success(out);
        }
        return DataResult.error(() -> "Not a compound: " + input);
    }

    @Override
    public boolean isEmpty(Object input) {
        return input == null || input == END;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
