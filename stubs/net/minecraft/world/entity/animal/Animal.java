// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.animal;

public abstract class Animal extends net.minecraft.world.entity.AgeableMob {
}
