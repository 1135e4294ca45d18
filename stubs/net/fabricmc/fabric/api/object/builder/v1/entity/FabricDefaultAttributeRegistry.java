// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.object.builder.v1.entity;

public final class FabricDefaultAttributeRegistry {
}
