// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.storage.loot;

/** A loot table; only its registry key is used here (chests and blocks name their table). */
public class LootTable {
}
