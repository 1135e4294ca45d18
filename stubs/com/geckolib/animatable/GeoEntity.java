// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
