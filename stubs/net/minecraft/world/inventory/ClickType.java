// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
