// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
