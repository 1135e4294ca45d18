// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Holds a renderer per entity type, made anew from their factories each time the client loads resources. */
public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?, ?>> renderers = Map.of();

    public void onResourceManagerReload() {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this));
    }

    /** The renderer of the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }
}
