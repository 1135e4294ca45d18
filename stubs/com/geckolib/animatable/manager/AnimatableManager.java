// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animatable.manager;

public class AnimatableManager<T extends com.geckolib.animatable.GeoAnimatable> {
}
