// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animation;

public class RawAnimation {
}
