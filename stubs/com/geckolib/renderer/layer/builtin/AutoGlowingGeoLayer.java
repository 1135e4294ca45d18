// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.renderer.layer.builtin;

public class AutoGlowingGeoLayer<T extends com.geckolib.animatable.GeoAnimatable, O, R extends com.geckolib.renderer.base.GeoRenderState> {
}
