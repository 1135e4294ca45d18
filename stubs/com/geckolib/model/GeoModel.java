// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

/** Names the geometry, texture and animation resources of an animatable. */
public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    /** Adds this model's own data to the render state while it is captured. */
    public void addAdditionalStateData(T animatable, Object relatedObject, GeoRenderState renderState) {
    }
}
