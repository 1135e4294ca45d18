/*
 * Renders the baby dragon with GeckoLib, letting the superclass build the model from its
 * registered entity type, with no extra layers.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.melrodex.worldbosses.entity.realm.BabyDragonEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class BabyDragonRenderer extends GeoEntityRenderer<BabyDragonEntity, EntityRenderState> {
    public BabyDragonRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.BABY_DRAGON);
    }

    /**
     * Zero caps the death rotation, so the dragon does not tip over while dying.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
