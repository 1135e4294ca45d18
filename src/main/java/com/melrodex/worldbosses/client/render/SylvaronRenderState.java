package com.melrodex.worldbosses.client.render;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * Custom render state for Sylvaron, carrying extra client-side animation inputs.
 */
public class SylvaronRenderState extends LivingEntityRenderState {
    /** Current boss health percentage. */
    public float bossHealthPercent = 1.0f;
    /** Per-entity animation seed. */
    public float bossAnimationSeed = 0.0f;
    /** Whether the boss is enraged. */
    public boolean bossEnraged = false;
}
