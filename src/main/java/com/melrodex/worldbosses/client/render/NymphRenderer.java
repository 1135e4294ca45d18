/*
 * Renders the nymph with GeckoLib from the registered NYMPH type, adds an auto-glowing layer,
 * draws the model with a translucent render type and keeps the body upright on death.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.entity.realm.NymphEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class NymphRenderer extends GeoEntityRenderer<NymphEntity, EntityRenderState> {
    public NymphRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.NYMPH);
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public RenderType getRenderType(EntityRenderState renderState, Identifier texture) {
        // Translucent entity rendering blends texture alpha, so partly transparent pixels show the
        // world behind instead of being drawn opaque.
        return RenderTypes.entityTranslucent(texture);
    }

    /**
     * Zero death rotation means the nymph is never tipped over.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
