/*
 * Renders the shard sentinel elite with GeckoLib from the registered SHARD_SENTINEL type, adds an
 * auto-glowing layer over the base model, and keeps it upright on death.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.entity.elite.ShardSentinelEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class ShardSentinelRenderer extends GeoEntityRenderer<ShardSentinelEntity, EntityRenderState> {
    public ShardSentinelRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.SHARD_SENTINEL);
        withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * A zero death rotation stops the dying sentinel from tipping over.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
