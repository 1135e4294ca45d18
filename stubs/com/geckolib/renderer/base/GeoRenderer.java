// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.renderer.base;

import java.util.List;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.layer.GeoRenderLayer;

/** A GeckoLib renderer of T; O is the extra object it draws for (none for entities), R its render state. */
public interface GeoRenderer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    GeoModel<T> getGeoModel();

    List<GeoRenderLayer<T, O, R>> getRenderLayers();
}
