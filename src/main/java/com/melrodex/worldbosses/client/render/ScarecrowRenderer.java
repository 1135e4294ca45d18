/*
 * Renders the scarecrow with GeckoLib from the registered SCARECROW type, adds an auto-glowing
 * layer over the base model, and keeps the body upright on death.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.entity.realm.ScarecrowEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class ScarecrowRenderer extends GeoEntityRenderer<ScarecrowEntity, EntityRenderState> {
    public ScarecrowRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.SCARECROW);
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * A zero death rotation stops the dying scarecrow from tipping over.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
