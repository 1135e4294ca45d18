// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}
