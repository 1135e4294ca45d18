// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.resource.conditions.v1;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

/** A kind of condition: its id (the "condition" field) and the codec reading the rest of its object. */
public interface ResourceConditionType<T extends ResourceCondition> {
    Identifier id();

    MapCodec<T> codec();

    static <T extends ResourceCondition> ResourceConditionType<T> create(Identifier id, MapCodec<T> codec) {
        return new ResourceConditionType<>() {
            @Override public Identifier id() { return id; }
            @Override public MapCodec<T> codec() { return codec; }
            @Override public String toString() { return "ResourceConditionType[" + id + "]"; }
        };
    }
}
