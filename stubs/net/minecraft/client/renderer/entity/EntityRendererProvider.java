// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
}
