// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.tags;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.Optional;

/** A named tag of a registry, e.g. minecraft:logs of the block registry (read from data/minecraft/tags/block/logs.json). */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        // A new key on each call, where Minecraft interns keys so equal ones are one object;
        // record equality still matches them here.
        return new TagKey<>(registry, location);
    }

    /** Reads "ns:path" (no leading '#'). */
    public static <T> Codec<TagKey<T>> codec(ResourceKey<? extends Registry<T>> registry) {
        return Identifier.CODEC.xmap(id -> create(registry, id), TagKey::location);
    }

    /** Reads "#ns:path". */
    public static <T> Codec<TagKey<T>> hashedCodec(ResourceKey<? extends Registry<T>> registry) {
        return Codec.STRING.comapFlatMap(s -> s.startsWith("#")
                        ? Identifier.read(s.substring(1)).map(id -> create(registry, id))
                        : com.mojang.serialization.DataResult.error(() -> "Not a tag id: " + s),
                tag -> "#" + tag.location());
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return registry.identifier().equals(registryKey.identifier());
    }

    @SuppressWarnings("unchecked")
    public <E> Optional<TagKey<E>> cast(ResourceKey<? extends Registry<E>> registryKey) {
        return isFor(registryKey) ? Optional.of((TagKey<E>) (TagKey<?>) this) : Optional.empty();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.identifier() + " / " + location + "]";
    }
}
