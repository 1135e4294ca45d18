// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

import java.util.UUID;

/** An entity that may have an owner (a tamed pet). */
public interface OwnableEntity {
    UUID getOwnerUUID();

    LivingEntity getOwner();
}
