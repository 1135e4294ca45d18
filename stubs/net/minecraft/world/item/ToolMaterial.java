// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item;

public record ToolMaterial(net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus, int enchantmentValue, net.minecraft.tags.TagKey<Item> repairItems) {
}
