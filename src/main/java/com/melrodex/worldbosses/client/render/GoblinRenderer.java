/*
 * Renders the goblin with GeckoLib from the registered GOBLIN type, draws an auto-glowing layer
 * over the base model, and keeps the body upright on death.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.entity.realm.GoblinEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class GoblinRenderer extends GeoEntityRenderer<GoblinEntity, EntityRenderState> {
    public GoblinRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.GOBLIN);
        // Glowing parts come from this extra layer drawn over the base model.
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
