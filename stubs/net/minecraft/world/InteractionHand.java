// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
