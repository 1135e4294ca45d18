// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Registers an entity type's renderer factory with the game's list of renderer factories. */
public final class EntityRendererRegistry {
    private EntityRendererRegistry() {
    }

    public static <E extends Entity> void register(EntityType<? extends E> entityType, EntityRendererProvider<E> provider) {
        EntityRenderers.register(entityType, provider);
    }
}
