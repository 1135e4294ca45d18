/*
 * Renders the shadow viper with GeckoLib from the registered SHADOW_VIPER type, adds an
 * auto-glowing layer over the base model, and keeps the body upright on death.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.entity.realm.ShadowViperEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class ShadowViperRenderer extends GeoEntityRenderer<ShadowViperEntity, EntityRenderState> {
    public ShadowViperRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.SHADOW_VIPER);
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * A zero death rotation stops the dying viper from tipping over.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
