// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/** A DynamicOps that also knows the registries, so data being read can look up registry entries and tags. */
public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    private final RegistryInfoLookup lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, RegistryInfoLookup lookupProvider) {
        this.delegate = delegate;
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        return new RegistryOps<>(delegate, new RegistryInfoLookup() {
            @Override
            public <E> Optional<HolderGetter<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey) {
                // Minecraft's lookup yields an info record (owner, getter, lifecycle) and memoizes
                // it per registry. This stub hands back the provider's lookup itself as the getter
                // and fetches it anew on each call.
                return registries.<E>lookup(registryKey).map(l -> l);
            }
        });
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryInfoLookup lookup) {
        return new RegistryOps<>(delegate, lookup);
    }

    public RegistryInfoLookup lookupProvider() {
        return lookupProvider;
    }

    public <E> Optional<HolderGetter<E>> getter(ResourceKey<? extends Registry<? extends E>> registryKey) {
        return lookupProvider.lookup(registryKey);
    }

    /** Finds a registry's entries by the registry key. */
    public interface RegistryInfoLookup {
        <E> Optional<HolderGetter<E>> lookup(ResourceKey<? extends Registry<? extends E>> registryKey);
    }

    @Override public T empty() { return delegate.empty(); }
    @Override public T createNumeric(Number value) { return delegate.createNumeric(value); }
    @Override public T createString(String value) { return delegate.createString(value); }
    @Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }
    @Override public T createList(List<T> values) { return delegate.createList(values); }
    @Override public T createMap(Map<String, T> entries) { return delegate.createMap(entries); }
    @Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
    @Override public DataResult<List<T>> getList(T input) { return delegate.getList(input); }
    @Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
    @Override public boolean isEmpty(T input) { return delegate.isEmpty(input); }
}
