/*
 * Draws a world boss with a GeckoLib entity renderer, building its geometry model from the boss id
 * passed in; one renderer class serves any world boss subtype.
 */
package com.melrodex.worldbosses.client.render;

import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import com.geckolib.renderer.GeoEntityRenderer;

public class WorldBossGeoRenderer<T extends WorldBossEntity> extends GeoEntityRenderer<T, LivingEntityRenderState> {
    public WorldBossGeoRenderer(EntityRendererProvider.Context context, String bossId) {
        super(context, new WorldBossGeoModel(bossId));
    }
}
