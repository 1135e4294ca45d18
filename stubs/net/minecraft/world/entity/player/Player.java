// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
