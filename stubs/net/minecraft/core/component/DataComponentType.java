// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item data component. Persistent ones have a codec and are saved with the stack. */
public interface DataComponentType<T> {
    /** Null for components that are not saved. */
    Codec<T> codec();

    StreamCodec<?, T> streamCodec();

    default boolean isTransient() {
        return codec() == null;
    }

    default Codec<T> codecOrThrow() {
        Codec<T> codec = codec();
        if (codec == null) throw new IllegalStateException(this + " is not a persistent component");
        return codec;
    }

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    final class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<?, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<?, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * A no-op here; in Minecraft it makes build wrap the codec in an encoding cache.
         */
        public Builder<T> cacheEncoding() {
            return this;
        }

        /**
         * Builds even with neither codec set; Minecraft derives a missing stream codec from the
         * codec and fails when both are absent.
         */
        public DataComponentType<T> build() {
            return new Simple<>(codec, streamCodec);
        }
    }

    final class Simple<T> implements DataComponentType<T> {
        private final Codec<T> codec;
        private final StreamCodec<?, T> streamCodec;

        Simple(Codec<T> codec, StreamCodec<?, T> streamCodec) {
            this.codec = codec;
            this.streamCodec = streamCodec;
        }

        @Override public Codec<T> codec() { return codec; }
        @Override public StreamCodec<?, T> streamCodec() { return streamCodec; }

        @Override
        public String toString() {
            Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
            return id == null ? "unregistered component" : id.toString();
        }
    }
}
