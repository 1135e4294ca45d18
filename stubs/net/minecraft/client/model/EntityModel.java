// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.model;

public abstract class EntityModel<S extends net.minecraft.client.renderer.entity.state.EntityRenderState> {
}
