// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.renderer;

public class GeoEntityRenderer<T extends net.minecraft.world.entity.Entity & com.geckolib.animatable.GeoAnimatable, R extends net.minecraft.client.renderer.entity.state.EntityRenderState & com.geckolib.renderer.base.GeoRenderState> {
}
