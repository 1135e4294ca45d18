// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.alchemy;

public record PotionContents(java.util.Optional<net.minecraft.core.Holder<Potion>> potion) {
}
