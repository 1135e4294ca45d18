// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.monster;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob {
}
