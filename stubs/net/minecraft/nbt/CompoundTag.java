// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A map of named values: numbers, strings, arrays and nested compounds. Booleans are stored as
 * bytes 0/1. Numeric getters accept any stored number; a missing or mistyped entry gives the
 * default (getXOr) or empty (getX).
 */
public class CompoundTag {
    /**
     * A LinkedHashMap keeps entries in the order they were written, so keySet and toString follow
     * that order; Minecraft's CompoundTag keeps its entries in a HashMap with no such order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public void putByte(String key, byte v) { values.put(key, v); }
    public void putShort(String key, short v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    /**
     * The array puts store a clone, so later changes to the caller's array do not reach the tag;
     * Minecraft's array tags keep the array they are given.
     */
    public void putIntArray(String key, int[] v) { values.put(key, v.clone()); }
    public void putLongArray(String key, long[] v) { values.put(key, v.clone()); }
    public void putByteArray(String key, byte[] v) { values.put(key, v.clone()); }
    public void put(String key, CompoundTag v) { values.put(key, v); }

    /** Writes a value with a codec (in NbtOps form); a value the codec refuses throws. */
    public <T> void store(String key, Codec<T> codec, T value) {
        values.put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow(IllegalStateException::new));
    }

    /** Reads a value with a codec; empty when missing or unreadable. */
    public <T> java.util.Optional<T> read(String key, Codec<T> codec) {
        Object value = values.get(key);
        return value == null ? java.util.Optional.empty() : codec.parse(NbtOps.INSTANCE, value).result();
    }

    /** The raw stored value (number, string, list, array or CompoundTag), or null. */
    public Object getValue(String key) {
        return values.get(key);
    }

    void putValue(String key, Object value) {
        if (value != NbtOps.END) values.put(key, value);
    }

    private Optional<Number> number(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n) : Optional.empty();
    }

    public Optional<Byte> getByte(String key) { return number(key).map(Number::byteValue); }
    public Optional<Short> getShort(String key) { return number(key).map(Number::shortValue); }
    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<Long> getLong(String key) { return number(key).map(Number::longValue); }
    public Optional<Float> getFloat(String key) { return number(key).map(Number::floatValue); }
    public Optional<Double> getDouble(String key) { return number(key).map(Number::doubleValue); }
    public Optional<Boolean> getBoolean(String key) { return number(key).map(n -> n.byteValue() != 0); }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public Optional<int[]> getIntArray(String key) {
        return values.get(key) instanceof int[] a ? Optional.of(a.clone()) : Optional.empty();
    }

    public Optional<long[]> getLongArray(String key) {
        return values.get(key) instanceof long[] a ? Optional.of(a.clone()) : Optional.empty();
    }

    public Optional<byte[]> getByteArray(String key) {
        return values.get(key) instanceof byte[] a ? Optional.of(a.clone()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public byte getByteOr(String key, byte def) { return getByte(key).orElse(def); }
    public short getShortOr(String key, short def) { return getShort(key).orElse(def); }
    public int getIntOr(String key, int def) { return getInt(key).orElse(def); }
    public long getLongOr(String key, long def) { return getLong(key).orElse(def); }
    public float getFloatOr(String key, float def) { return getFloat(key).orElse(def); }
    public double getDoubleOr(String key, double def) { return getDouble(key).orElse(def); }
    public boolean getBooleanOr(String key, boolean def) { return getBoolean(key).orElse(def); }
    public String getStringOr(String key, String def) { return getString(key).orElse(def); }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /**
     * A read-only view here; Minecraft's keySet returns the backing map's own key set.
     */
    public Set<String> keySet() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** A deep copy. */
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, copyValue(v)));
        return copy;
    }

    /** Copies the other tag's entries into this one; nested compounds are merged. */
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> {
            if (v instanceof CompoundTag t && values.get(k) instanceof CompoundTag mine) {
                mine.merge(t);
            } else {
                values.put(k, copyValue(v));
            }
        });
        return this;
    }

    private static Object copyValue(Object v) {
        if (v instanceof CompoundTag t) return t.copy();
        if (v instanceof int[] a) return a.clone();
        if (v instanceof long[] a) return a.clone();
        if (v instanceof byte[] a) return a.clone();
        if (v instanceof List<?> l) {
            List<Object> copy = new ArrayList<>();
            l.forEach(e -> copy.add(copyValue(e)));
            return copy;
        }
        return v;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompoundTag t) || !t.values.keySet().equals(values.keySet())) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!Arrays.deepEquals(new Object[]{e.getValue()}, new Object[]{t.values.get(e.getKey())})) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            h += e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[]{e.getValue()});
        }
        return h;
    }

    @Override
    public String toString() {
        // Unlike Minecraft's SNBT text, keys are never quoted, backslashes in strings are not
        // escaped, and arrays are printed with spaces after commas and no type suffix on each
        // element, so [I;1, 2] rather than [I;1,2].
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k).append(':');
            if (v instanceof String s) sb.append('"').append(s.replace("\"", "\\\"")).append('"');
            else if (v instanceof int[] a) sb.append("[I;").append(Arrays.toString(a), 1, Arrays.toString(a).length());
            else if (v instanceof long[] a) sb.append("[L;").append(Arrays.toString(a), 1, Arrays.toString(a).length());
            else if (v instanceof byte[] a) sb.append("[B;").append(Arrays.toString(a), 1, Arrays.toString(a).length());
            else if (v instanceof Byte b) sb.append(b).append('b');
            else if (v instanceof Short s) sb.append(s).append('s');
            else if (v instanceof Long l) sb.append(l).append('L');
            else if (v instanceof Float f) sb.append(f).append('f');
            else if (v instanceof Double d) sb.append(d).append('d');
            else sb.append(v);
        });
        return sb.append('}').toString();
    }
}
