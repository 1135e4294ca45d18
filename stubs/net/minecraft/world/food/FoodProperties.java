// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
