// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.entity.event.v1;

public final class ServerLivingEntityEvents {
}
