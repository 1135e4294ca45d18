/*
 * Generic GeckoLib renderer for boss entities, configured entirely through its constructors: a
 * caller supplies the entity type, a uniform scale and whether to add an auto-glowing layer, and
 * every instance leaves the death tilt at zero.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.EntityType;

/**
 * GeckoLib renderer for world bosses with a configurable scale and an optional glowmask layer.
 * The default death tilt is disabled.
 */
public class AnimatedDeathGeoRenderer<T extends WorldBossEntity> extends GeoEntityRenderer<T, EntityRenderState> {
    /**
     * Delegates with glowmask false, so only the base model is drawn.
     */
    public AnimatedDeathGeoRenderer(EntityRendererProvider.Context context, EntityType<? extends T> entityType, float scale) {
        this(context, entityType, scale, false);
    }

    public AnimatedDeathGeoRenderer(EntityRendererProvider.Context context, EntityType<? extends T> entityType,
                                    float scale, boolean glowmask) {
        // The raw cast lets an entity type for any subtype of T reach a superclass constructor
        // typed to T exactly.
        super(context, (EntityType) entityType);
        this.withScale(scale);
        if (glowmask)
            this.withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
