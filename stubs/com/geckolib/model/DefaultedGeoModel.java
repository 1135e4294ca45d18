// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

/** A model whose resources are found under a subtype folder by the asset path's name. */
public abstract class DefaultedGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final Identifier assetSubpath;

    public DefaultedGeoModel(Identifier assetSubpath) {
        this.assetSubpath = assetSubpath;
    }

    /** The folder under which this kind of asset lives ("entity", "armor", ...). */
    protected abstract String subtype();

    @Override
    public Identifier getModelResource(GeoRenderState renderState) {
        return assetSubpath.withPath(subtype() + "/" + assetSubpath.getPath());
    }

    @Override
    public Identifier getTextureResource(GeoRenderState renderState) {
        return assetSubpath.withPath("textures/" + subtype() + "/" + assetSubpath.getPath() + ".png");
    }

    @Override
    public Identifier getAnimationResource(T animatable) {
        return assetSubpath.withPath(subtype() + "/" + assetSubpath.getPath());
    }
}
