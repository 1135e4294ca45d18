/*
 * Draws dark slimes with the vanilla slime renderer's model and sizing, changing only the texture
 * it returns.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.WorldBosses;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SlimeRenderer;
import net.minecraft.client.renderer.entity.state.SlimeRenderState;
import net.minecraft.resources.Identifier;

/** Vanilla slime renderer drawn with the dark slime texture. */
public class DarkSlimeRenderer extends SlimeRenderer {
    /**
     * Built once in the mod's namespace and used for every dark slime, whatever its render state.
     */
    private static final Identifier TEXTURE = WorldBosses.id("textures/entity/dark_slime.png");

    public DarkSlimeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(SlimeRenderState state) {
        return TEXTURE;
    }
}
