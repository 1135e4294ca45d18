// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animation.object;

public enum PlayState {
    CONTINUE, STOP
}
