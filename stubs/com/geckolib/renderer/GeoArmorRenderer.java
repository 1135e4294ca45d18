// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.renderer;

public class GeoArmorRenderer<T extends net.minecraft.world.item.Item & com.geckolib.animatable.GeoAnimatable, R extends net.minecraft.client.renderer.entity.state.HumanoidRenderState & com.geckolib.renderer.base.GeoRenderState> {
}
