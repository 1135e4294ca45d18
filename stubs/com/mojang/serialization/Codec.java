// Stand-in for DataFixerUpper, written for this project from its callers (see README.md).
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Reads a value from, and writes it to, any DynamicOps format (JsonOps for gson trees). */
public interface Codec<A> {

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    /**
     * Built on parse, this always pairs the value with ops.empty(), whereas in DataFixerUpper
     * decode is the primitive and the second of the pair is the remaining input, which depends on
     * the codec.
     */
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return parse(ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    /** Encodes onto a prefix: an empty prefix gives the plain value, a map prefix is merged. */
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        DataResult<T> encoded = encodeStart(ops, input);
        if (ops.isEmpty(prefix)) return encoded;
        return encoded.flatMap(value -> ops.getMap(prefix).flatMap(p -> ops.getMap(value).map(v -> {
            Map<String, T> merged = new LinkedHashMap<>(p);
            merged.putAll(v);
            return ops.createMap(merged);
        })));
    }

    // ---- combinators ----

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return ((DataResult<A>) from.apply(value)).flatMap(a -> self.encodeStart(ops, a));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    /** A map whose key field (read with this codec) picks the MapCodec for the rest of the map. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap(typeKey, type, codec).codec();
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type,
                                        Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<E> decode(DynamicOps<T> ops, Map<String, T> input) {
                T key = input.get(typeKey);
                if (key == null) return DataResult.error(() -> "Missing type key '" + typeKey + "' in " + input.keySet());
                return self.parse(ops, key).flatMap(a -> {
                    Map<String, T> rest = new LinkedHashMap<>(input);
                    rest.remove(typeKey);
                    return codec.apply(a).decode(ops, rest).map(e -> (E) e);
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Map<String, T>> encode(E input, DynamicOps<T> ops, Map<String, T> prefix) {
                A a = type.apply(input);
                MapCodec<E> inner = (MapCodec<E>) codec.apply(a);
                return self.encodeStart(ops, a).flatMap(key -> {
                    prefix.put(typeKey, key);
                    return inner.encode(input, ops, prefix);
                });
            }
        };
    }

    // ---- primitives ----

    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }
        @Override public String toString() { return "String"; }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) { return DataResult.success(ops.createBoolean(value)); }
        @Override public String toString() { return "Bool"; }
    };

    Codec<Integer> INT = numeric("Int", Number::intValue);
    Codec<Long> LONG = numeric("Long", Number::longValue);
    Codec<Float> FLOAT = numeric("Float", Number::floatValue);
    Codec<Double> DOUBLE = numeric("Double", Number::doubleValue);
    Codec<Byte> BYTE = numeric("Byte", Number::byteValue);
    Codec<Short> SHORT = numeric("Short", Number::shortValue);

    private static <N extends Number> Codec<N> numeric(String name, Function<Number, N> convert) {
        return new Codec<>() {
            @Override public <T> DataResult<N> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(convert); }
            // Each numeric codec writes with createNumeric, whereas DataFixerUpper's numeric
            // codecs write through the type-specific createInt, createLong, createFloat,
            // createDouble, createByte and createShort.
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) { return DataResult.success(ops.createNumeric(value)); }
            @Override public String toString() { return name; }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v));
    }

    // ---- structures ----

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<List<E>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(items -> {
                    List<E> out = new ArrayList<>(items.size());
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        int index = i;
                        element.parse(ops, items.get(i)).ifSuccess(out::add)
                                .ifError(e -> errors.add("[" + index + "]: " + e.message()));
                    }
                    List<E> result = List.copyOf(out);
                    return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<E> value) {
                List<T> out = new ArrayList<>(value.size());
                for (E e : value) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    // Encoding stops at the first failing element and returns an error with no
                    // partial list, whereas DataFixerUpper's list codec keeps encoding the
                    // remaining elements and reports the errors together.
                    if (r instanceof DataResult.Error<T> err) return DataResult.error(err.messageSupplier());
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }

            @Override
            public String toString() {
                return "List[" + element + "]";
            }
        };
    }

    /** A map whose keys are written as strings by the key codec. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((k, v) -> keyCodec.parse(ops, ops.createString(k))
                            .flatMap(key -> valueCodec.parse(ops, v).map(value -> Pair.of(key, value)))
                            .ifSuccess(p -> out.put(p.getFirst(), p.getSecond()))
                            .ifError(e -> errors.add(k + ": " + e.message())));
                    return errors.isEmpty() ? DataResult.success(out) : DataResult.error(() -> String.join("; ", errors), out);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> value) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : value.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> val = valueCodec.encodeStart(ops, e.getValue());
                    if (key instanceof DataResult.Error<String> err) return DataResult.error(err.messageSupplier());
                    if (val instanceof DataResult.Error<T> err) return DataResult.error(err.messageSupplier());
                    out.put(key.getOrThrow(), val.getOrThrow());
                }
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Either<F, S>> parse(DynamicOps<T> ops, T input) {
                DataResult<F> f = first.parse(ops, input);
                if (f.isSuccess()) return f.map(Either::left);
                DataResult<S> s = second.parse(ops, input);
                if (s.isSuccess()) return s.map(Either::right);
                // Any partial result from either branch is dropped here, whereas DataFixerUpper's
                // either codec returns a branch's partial result before falling back to a combined
                // error.
                return DataResult.error(() -> "Failed to parse either: " + f.error().get().message() + "; " + s.error().get().message());
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Either<F, S> value) {
                return value.map(l -> first.encodeStart(ops, l), r -> second.encodeStart(ops, r));
            }
        };
    }

    /** Reads with the primary codec, falling back to the alternative; always writes with the primary. */
    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                DataResult<A> p = primary.parse(ops, input);
                // When both codecs fail, only the alternative's error is returned, while
                // DataFixerUpper's version, built on either, reports the errors of both.
                return p.isSuccess() ? p : alternative.parse(ops, input).map(a -> (A) a);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return primary.encodeStart(ops, value);
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> get() {
                if (codec == null) codec = delegate.get();
                return codec;
            }

            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return get().parse(ops, input); }
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return get().encodeStart(ops, value); }
        };
    }
}
