// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.player;

public class Inventory implements net.minecraft.world.Container {
}
