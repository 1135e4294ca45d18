/*
 * Configurable GeckoLib renderer shared by realm mobs: the constructors take the entity type plus
 * two flags, one adding an auto-glowing layer once at construction and one stored to switch the
 * render type per draw. The death tilt is always zero.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Generic base renderer for realm mobs.
 * <p>
 * The renderer disables default GeckoLib death rotation, optionally adds an emissive overlay,
 * and optionally renders the geometry with a translucent RenderType.
 */
public class RealmMobRenderer<T extends LivingEntity & GeoAnimatable> extends GeoEntityRenderer<T, EntityRenderState> {
    /**
     * Read on every getRenderType call and fixed for the renderer's lifetime.
     */
    private final boolean translucent;

    public RealmMobRenderer(EntityRendererProvider.Context context, EntityType<? extends T> entityType) {
        // Plain form with no glow layer and the superclass's render type.
        this(context, entityType, false, false);
    }

    public RealmMobRenderer(EntityRendererProvider.Context context, EntityType<? extends T> entityType,
                            boolean glowmask, boolean translucent) {
        // The raw cast lets a subtype's entity type reach the superclass constructor typed to T.
        super(context, (EntityType) entityType);
        this.translucent = translucent;
        if (glowmask)
            this.withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public RenderType getRenderType(EntityRenderState renderState, Identifier texture) {
        // When translucent is false the choice falls back to GeckoLib's own render type, so opaque
        // mobs keep the default behaviour.
        return translucent ? RenderTypes.entityTranslucent(texture) : super.getRenderType(renderState, texture);
    }

    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
