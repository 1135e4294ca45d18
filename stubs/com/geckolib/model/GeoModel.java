// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.model;

public abstract class GeoModel<T extends com.geckolib.animatable.GeoAnimatable> {
}
