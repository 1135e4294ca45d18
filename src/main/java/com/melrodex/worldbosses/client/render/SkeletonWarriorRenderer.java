/*
 * Draws the skeleton warrior with the vanilla skeleton model and render state, replacing only the
 * texture.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.WorldBosses;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.resources.Identifier;

/** Vanilla skeleton renderer drawn with the skeleton warrior texture. */
public class SkeletonWarriorRenderer extends SkeletonRenderer {
    /**
     * Resolved once under the mod's namespace and reused for every call.
     */
    private static final Identifier TEXTURE = WorldBosses.id("textures/entity/skeleton_warrior.png");

    public SkeletonWarriorRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(SkeletonRenderState state) {
        return TEXTURE;
    }
}
