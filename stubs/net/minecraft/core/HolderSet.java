// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/** A list of holders: either given directly or the members of a named tag. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    Optional<TagKey<T>> unwrapKey();

    Either<TagKey<T>, List<Holder<T>>> unwrap();

    default Stream<Holder<T>> stream() {
        return contents().stream();
    }

    default int size() {
        return contents().size();
    }

    default Holder<T> get(int index) {
        return contents().get(index);
    }

    default boolean contains(Holder<T> holder) {
        for (Holder<T> h : contents()) {
            if (h.equals(holder) || h.is(holder)) return true;
        }
        return false;
    }

    default boolean isBound() {
        return true;
    }

    default Optional<Holder<T>> getRandomElement(RandomSource random) {
        List<Holder<T>> list = contents();
        return list.isEmpty() ? Optional.empty() : Optional.of(list.get(random.nextInt(list.size())));
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return contents().iterator();
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> contents) {
        return new Direct<>(List.copyOf(contents));
    }

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... contents) {
        return new Direct<>(List.of(contents));
    }

    static <E, T> Direct<T> direct(Function<E, Holder<T>> holderGetter, Collection<E> values) {
        return new Direct<>(values.stream().map(holderGetter).toList());
    }

    static <T> Direct<T> empty() {
        return new Direct<>(List.of());
    }

    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override public List<Holder<T>> contents() { return contents; }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public Either<TagKey<T>, List<Holder<T>>> unwrap() { return Either.right(contents); }
        @Override public String toString() { return "DirectSet" + contents; }
    }

    /** The members of a tag; filled in when the registry's tags are bound. */
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        /**
         * Until bind is called, this set reads as empty here, whereas Minecraft's named set throws
         * when the contents of an unbound tag are read.
         */
        private List<Holder<T>> contents = List.of();
        private boolean bound;

        public Named(TagKey<T> key) {
            this.key = key;
        }

        public TagKey<T> key() { return key; }
        @Override public List<Holder<T>> contents() { return contents; }
        @Override public Optional<TagKey<T>> unwrapKey() { return Optional.of(key); }
        @Override public Either<TagKey<T>, List<Holder<T>>> unwrap() { return Either.left(key); }
        @Override public boolean isBound() { return bound; }

        void bind(List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
            this.bound = true;
        }

        @Override public String toString() { return "NamedSet(" + key + ")" + contents; }
    }
}
