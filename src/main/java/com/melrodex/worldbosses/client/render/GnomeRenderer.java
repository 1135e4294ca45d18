/*
 * Renders the gnome with GeckoLib, letting the superclass build the model from the registered
 * GNOME entity type, with no extra layers.
 */
package com.melrodex.worldbosses.client.render;

import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.melrodex.worldbosses.entity.realm.GnomeEntity;
import com.melrodex.worldbosses.registry.ModEntities;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class GnomeRenderer extends GeoEntityRenderer<GnomeEntity, EntityRenderState> {
    public GnomeRenderer(EntityRendererProvider.Context context) {
        super(context, ModEntities.GNOME);
    }

    /**
     * Zero maximum death rotation keeps the gnome upright as it dies.
     */
    protected float getDeathMaxRotation(GeoRenderState renderState) {
        return 0.0f;
    }
}
