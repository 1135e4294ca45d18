// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.gameevent;

/** A game event (block placed, changed ...) and how far listeners hear it. */
public record GameEvent(String name, int notificationRadius) {
    public static final GameEvent BLOCK_CHANGE = new GameEvent("block_change", 16);
    public static final GameEvent BLOCK_PLACE = new GameEvent("block_place", 16);
}
