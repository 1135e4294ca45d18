// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.renderer.entity.state;

public class SlimeRenderState extends LivingEntityRenderState {
}
