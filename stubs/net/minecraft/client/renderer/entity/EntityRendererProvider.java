// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Makes an entity type's renderer when the client loads its renderers. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer is made with. */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;

        public Context(EntityRenderDispatcher entityRenderDispatcher) {
            this.entityRenderDispatcher = entityRenderDispatcher;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entityRenderDispatcher;
        }
    }
}
