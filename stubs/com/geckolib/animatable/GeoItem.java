// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animatable;

import java.util.function.Consumer;

import com.geckolib.animatable.client.GeoRenderProvider;

/** An animated item (e.g. armour drawn by a GeoArmorRenderer). */
public interface GeoItem extends GeoAnimatable {
    /** Hands GeckoLib the item's render provider; items drawn by GeckoLib override this. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }
}
