// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.crafting;

/** A crafting table recipe. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override
    default RecipeType<CraftingRecipe> getType() {
        return RecipeType.CRAFTING;
    }
}
