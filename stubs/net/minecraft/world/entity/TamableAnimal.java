// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

public abstract class TamableAnimal extends net.minecraft.world.entity.animal.Animal implements OwnableEntity {
}
