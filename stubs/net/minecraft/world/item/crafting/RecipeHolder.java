// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

/** A loaded recipe and the id it was read under (data/<ns>/recipe/<path>.json). */
public record RecipeHolder<T extends Recipe<?>>(Identifier id, T value) {
}
