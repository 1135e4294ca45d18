// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/** Values registered under ids, with holders and tags. The one implementation is MappedRegistry. */
public interface Registry<T> extends Iterable<T>, HolderLookup.RegistryLookup<T> {

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerEntry(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.registerEntry(key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registerForHolder(registry, ResourceKey.create(registry.key(), id), value);
    }

    /** Adds an entry; a second entry under the same key or the same value is refused. */
    Holder.Reference<T> registerEntry(ResourceKey<T> key, T value);

    @Override
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<Holder.Reference<T>> get(int id);

    Holder<T> wrapAsHolder(T value);

    /** A holder for a value not yet registered; registering the value binds its key. */
    Holder.Reference<T> createIntrusiveHolder(T value);

    Set<Identifier> keySet();

    Set<ResourceKey<T>> registryKeySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    int size();

    Optional<Holder.Reference<T>> getRandom(RandomSource random);

    /** Replaces all tags of this registry (the host calls this after reading data/.../tags). */
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);

    /** The named set of a tag; unknown tags give an empty, unbound set. */
    HolderSet.Named<T> getOrCreateTag(TagKey<T> tag);

    default Optional<T> getOptional(Identifier id) {
        return containsKey(id) ? Optional.ofNullable(getValue(id)) : Optional.empty();
    }

    default Optional<T> getOptional(ResourceKey<T> key) {
        return containsKey(key) ? Optional.ofNullable(getValue(key)) : Optional.empty();
    }

    default T getValueOrThrow(ResourceKey<T> key) {
        T value = containsKey(key) ? getValue(key) : null;
        if (value == null) throw new IllegalStateException("Missing key in " + key() + ": " + key);
        return value;
    }

    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return get(tag).<Iterable<Holder<T>>>map(set -> set).orElse(List.of());
    }

    default Stream<T> stream() {
        return entrySet().stream().map(Map.Entry::getValue);
    }

    default Stream<TagKey<T>> getTags() {
        return listTagIds();
    }

    default Holder.Reference<T> getOrThrow(Identifier id) {
        return get(id).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + id));
    }

    /** Reads and writes entries by their id. */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> {
            T value = containsKey(id) ? getValue(id) : null;
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + key() + ": " + id);
        }, value -> {
            Identifier id = getKey(value);
            // Encoding an unregistered value throws here, while Minecraft's name codec reports it
            // as a DataResult error.
            if (id == null) throw new IllegalStateException("Unregistered value in " + key() + ": " + value);
            return id;
        });
    }

    default Codec<Holder<T>> holderByNameCodec() {
        // As with byNameCodec, a holder without a key makes encoding throw here instead of giving
        // a DataResult error as in Minecraft.
        return Identifier.CODEC.comapFlatMap(id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)),
                holder -> holder.unwrapKey().map(ResourceKey::identifier)
                        .orElseThrow(() -> new IllegalStateException("Unregistered holder in " + key() + ": " + holder)));
    }
}
