// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animation;

public class AnimationController<T extends com.geckolib.animatable.GeoAnimatable> {
}
