// Stand-in for DataFixerUpper, written for this project from its callers (see README.md).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of a codec step: a value, or an error message with an optional partial value. */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {

    /**
     * Neither record here carries a lifecycle, which the library's Success and Error both hold.
     */
    record Success<R>(R value) implements DataResult<R> {
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + message() + "'" + partialValue.map(v -> ": " + v).orElse("") + "]";
        }
    }

    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partial) {
        // A null partial gives an error with no partial value here, where the library's
        // Optional.of would throw.
        return new Error<>(message, Optional.ofNullable(partial));
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default Optional<R> result() {
        // A null success value gives an empty Optional here rather than the exception the
        // library's Optional.of would throw.
        return this instanceof Success<R> s ? Optional.ofNullable(s.value()) : Optional.empty();
    }

    default Optional<Error<R>> error() {
        return this instanceof Error<R> e ? Optional.of(e) : Optional.empty();
    }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this instanceof Error<R> e) {
            onError.accept(e.message());
            return e.partialValue();
        }
        return result();
    }

    default Optional<R> resultOrPartial() {
        return this instanceof Error<R> e ? e.partialValue() : result();
    }

    default <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (this instanceof Success<R> s) return success(f.apply(s.value()));
        Error<R> e = (Error<R>) this;
        return new Error<>(e.messageSupplier(), e.partialValue().map(f));
    }

    default <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (this instanceof Success<R> s) return f.apply(s.value());
        Error<R> e = (Error<R>) this;
        if (e.partialValue().isPresent()) {
            DataResult<T> next = f.apply(e.partialValue().get());
            Optional<T> partial = next.resultOrPartial();
            Supplier<String> message = next instanceof Error<T> n
                    ? () -> e.message() + "; " + n.message() : e.messageSupplier();
            return new Error<>(message, partial);
        }
        return new Error<>(e.messageSupplier(), Optional.empty());
    }

    default <R2, T> DataResult<T> apply2(BiFunction<R, R2, T> f, DataResult<R2> other) {
        return flatMap(a -> other.map(b -> f.apply(a, b)));
    }

    default DataResult<R> mapError(Function<String, String> f) {
        if (this instanceof Error<R> e) return new Error<>(() -> f.apply(e.message()), e.partialValue());
        return this;
    }

    default DataResult<R> setPartial(R partial) {
        if (this instanceof Error<R> e) return new Error<>(e.messageSupplier(), Optional.ofNullable(partial));
        return this;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> c) {
        if (this instanceof Success<R> s) c.accept(s.value());
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> c) {
        if (this instanceof Error<R> e) c.accept(e);
        return this;
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Success<R> s) return s.value();
        throw exception.apply(((Error<R>) this).message());
    }

    default R getPartialOrThrow() {
        if (this instanceof Error<R> e) return e.partialValue().orElseThrow(() -> new IllegalStateException(e.message()));
        return ((Success<R>) this).value();
    }

    default R orElse(R other) {
        return result().orElse(other);
    }
}
