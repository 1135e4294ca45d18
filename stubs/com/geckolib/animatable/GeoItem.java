// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animatable;

/** An animated item (e.g. armour drawn by a GeoArmorRenderer). */
public interface GeoItem extends GeoAnimatable {
}
