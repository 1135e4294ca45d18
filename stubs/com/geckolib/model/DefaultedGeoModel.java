// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.model;

public abstract class DefaultedGeoModel<T extends com.geckolib.animatable.GeoAnimatable> extends GeoModel<T> {
}
