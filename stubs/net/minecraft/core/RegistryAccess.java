// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/** All registries a level or server can see, found by their keys. */
public interface RegistryAccess extends HolderLookup.Provider {

    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return this.<E>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey.identifier()));
    }

    Stream<Registry<?>> registries();

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() {
        return registries().map(r -> (ResourceKey<? extends Registry<?>>) r.key());
    }

    default Frozen freeze() {
        return new ImmutableRegistryAccess(registries().toList());
    }

    interface Frozen extends RegistryAccess {
    }

    /** Built-in registries plus the given (data-driven) ones; a given registry wins over a built-in one of the same key. */
    static Frozen withBuiltIns(List<? extends Registry<?>> extra) {
        List<Registry<?>> all = new java.util.ArrayList<>(net.minecraft.core.registries.BuiltInRegistries.REGISTRY.stream().toList());
        all.addAll(extra);
        return new ImmutableRegistryAccess(all);
    }

    final class ImmutableRegistryAccess implements Frozen {
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

        public ImmutableRegistryAccess(List<? extends Registry<?>> registries) {
            registries.forEach(r -> this.registries.put(r.key(), r));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey) {
            return Optional.ofNullable((Registry<E>) registries.get(registryKey));
        }

        @Override
        public Stream<Registry<?>> registries() {
            return registries.values().stream();
        }

        @Override
        public Frozen freeze() {
            return this;
        }
    }
}
