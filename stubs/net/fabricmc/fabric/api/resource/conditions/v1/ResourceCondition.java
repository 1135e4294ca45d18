// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.resource.conditions.v1;

import org.jspecify.annotations.Nullable;

import net.minecraft.resources.RegistryOps;

/** A load condition of a data-pack file, read from its "fabric:load_conditions". */
public interface ResourceCondition {
    ResourceConditionType<?> getType();

    boolean test(RegistryOps.@Nullable RegistryInfoLookup registryInfo);
}
