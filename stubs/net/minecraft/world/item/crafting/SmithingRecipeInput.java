// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** The three smithing table inputs, indexed 0 template, 1 base, 2 addition. */
public record SmithingRecipeInput(ItemStack template, ItemStack base, ItemStack addition) implements RecipeInput {
    @Override
    public ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> this.template;
            case 1 -> this.base;
            case 2 -> this.addition;
            default -> throw new IllegalArgumentException("Recipe does not contain slot " + index);
        };
    }

    @Override
    public int size() {
        return 3;
    }
}
