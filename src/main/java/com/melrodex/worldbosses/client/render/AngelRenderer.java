/*
 * Renders the angel with GeckoLib from its registered entity type, adds an auto-glowing layer on
 * top of the base model, and keeps the body upright on death.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.entity.realm.AngelEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class AngelRenderer extends GeoEntityRenderer<AngelEntity, EntityRenderState> {
    public AngelRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.ANGEL);
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * A maximum death rotation of zero means the dying angel is never tipped over.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
