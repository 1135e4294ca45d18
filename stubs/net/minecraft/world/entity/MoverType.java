// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
