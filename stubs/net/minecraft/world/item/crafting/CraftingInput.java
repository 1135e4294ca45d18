// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A crafting grid's stacks, row by row. */
public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
    public ItemStack getItem(int x, int y) {
        return this.items.get(x + y * this.width);
    }

    @Override
    public ItemStack getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
