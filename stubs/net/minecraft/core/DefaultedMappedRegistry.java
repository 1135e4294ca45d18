// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Unknown ids and keys give the value registered under the default id (null until that one is registered). */
public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Identifier defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    @Override
    public Identifier getDefaultKey() {
        return defaultKey;
    }

    @Override
    public T getValue(Identifier id) {
        T value = super.getValue(id);
        return value != null ? value : super.getValue(defaultKey);
    }

    @Override
    public T getValue(ResourceKey<T> key) {
        T value = super.getValue(key);
        return value != null ? value : super.getValue(defaultKey);
    }

    @Override
    public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id != null ? id : defaultKey;
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value != null ? value : super.getValue(defaultKey);
    }
}
