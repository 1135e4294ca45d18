// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

/** Effects a block applies to an entity inside it, in this order. */
public enum InsideBlockEffectType {
    FREEZE, CLEAR_FREEZE, FIRE_IGNITE, LAVA_IGNITE, EXTINGUISH
}
