// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.model;

public class DefaultedEntityGeoModel<T extends com.geckolib.animatable.GeoAnimatable> extends DefaultedGeoModel<T> {
}
