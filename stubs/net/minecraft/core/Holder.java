// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import com.mojang.datafixers.util.Either;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** A value, either held directly or as a registry entry with a key and tags. */
public interface Holder<T> {
    T value();

    boolean isBound();

    boolean is(Identifier id);

    boolean is(ResourceKey<T> key);

    boolean is(Predicate<ResourceKey<T>> predicate);

    boolean is(TagKey<T> tag);

    Stream<TagKey<T>> tags();

    Either<ResourceKey<T>, T> unwrap();

    Optional<ResourceKey<T>> unwrapKey();

    Kind kind();

    default boolean is(Holder<T> other) {
        return equals(other) || (other.unwrapKey().isPresent() && unwrapKey().equals(other.unwrapKey()));
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    enum Kind {
        REFERENCE, DIRECT
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean isBound() { return true; }
        @Override public boolean is(Identifier id) { return false; }
        @Override public boolean is(ResourceKey<T> key) { return false; }
        @Override public boolean is(Predicate<ResourceKey<T>> predicate) { return false; }
        @Override public boolean is(TagKey<T> tag) { return false; }
        @Override public Stream<TagKey<T>> tags() { return Stream.empty(); }
        @Override public Either<ResourceKey<T>, T> unwrap() { return Either.right(value); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public Kind kind() { return Kind.DIRECT; }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    /** A registry entry. Its key is bound on registration and its tags when the host binds tags. */
    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        private Set<TagKey<T>> tags = Set.of();

        protected Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public static <T> Reference<T> create(ResourceKey<T> key, T value) {
            return new Reference<>(key, value);
        }

        /** A holder made for a value before it is registered; register() gives it its key. */
        public static <T> Reference<T> createIntrusive(T value) {
            return new Reference<>(null, value);
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound key of " + value);
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value of " + key);
            return value;
        }

        @Override public boolean isBound() { return key != null && value != null; }
        /**
         * When the key is unbound, these three tests return false here. Minecraft's Reference goes
         * through key() for them and throws an IllegalStateException instead.
         */
        @Override public boolean is(Identifier id) { return key != null && key.identifier().equals(id); }
        @Override public boolean is(ResourceKey<T> other) { return key == other; }
        @Override public boolean is(Predicate<ResourceKey<T>> predicate) { return key != null && predicate.test(key); }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        @Override public Stream<TagKey<T>> tags() { return tags.stream(); }
        @Override public Either<ResourceKey<T>, T> unwrap() { return Either.left(key()); }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        @Override public Kind kind() { return Kind.REFERENCE; }

        void bindKey(ResourceKey<T> key) {
            if (this.key != null && this.key != key) throw new IllegalStateException("Can't change holder key " + this.key + " to " + key);
            this.key = key;
        }

        void bindValue(T value) {
            this.value = value;
        }

        void bindTags(Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
