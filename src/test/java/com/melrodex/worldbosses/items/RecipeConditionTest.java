/*
 * Switches the recipe options in the shared WorldBossesConfig, runs /reload as the host player,
 * and checks which of the four conditioned recipes the recipe manager holds afterwards. It also
 * checks whether the codex compass grid still crafts. The original option values are put back and
 * reloaded in a finally block, so later tests see the usual recipes.
 */
package com.melrodex.worldbosses.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

import org.junit.jupiter.api.Test;

/** Recipes carrying the worldbosses:config condition load only while their option is on (read again on /reload). */
class RecipeConditionTest {
    /**
     * Listed in the order loaded() reports, so whole lists can be compared with assertEquals.
     */
    private static final List<String> CONDITIONED = List.of("shrine_locator_compass", "overworld_shrine", "nether_shrine", "end_shrine");

    /**
     * Keeps the ids whose recipe is currently loaded, in CONDITIONED order.
     */
    private static List<String> loaded() {
        List<String> ids = new ArrayList<>();
        for (String path : CONDITIONED) {
            if (ItemsArea.server().getRecipeManager().byKey(WorldBosses.id(path)).isPresent()) ids.add(path);
        }
        return ids;
    }

    /** The crafting table's answer for the compass grid from the codex. */
    private static ItemStack craftCompass() {
        // A row-major 3x3 grid in which AIR marks an empty cell; it becomes ItemStack.EMPTY below.
        Item[] grid = {Items.AIR, Items.AMETHYST_SHARD, Items.AIR, Items.ENDER_EYE, Items.COMPASS, Items.ENDER_EYE, Items.AIR, Items.EMERALD, Items.AIR};
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : grid) stacks.add(item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item));
        CraftingInput input = new CraftingInput(3, 3, stacks);
        // Returns EMPTY when no loaded recipe matches the grid, the same result as an empty
        // crafting output.
        return ItemsArea.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, ItemsArea.server().overworld())
                .map(RecipeHolder::value).map(recipe -> recipe.assemble(input, null)).orElse(ItemStack.EMPTY);
    }

    @Test
    void conditionedRecipesFollowTheirOptionsOnReload() {
        MinecraftServer server = ItemsArea.server();
        // The shared host player serves as the command source for /reload.
        ServerPlayer operator = TestHost.get().player();
        WorldBossesConfig.RecipeConfig recipes = WorldBossesConfig.INSTANCE.recipes;
        boolean compass = recipes.shrineLocatorCompass;
        boolean shrines = recipes.shrines;
        try {
            assertEquals(CONDITIONED, loaded());
            assertTrue(craftCompass().is(ModItems.SHRINE_LOCATOR_COMPASS));

            recipes.shrineLocatorCompass = false;
            // /reload reads the conditions again from the changed config object; changing the
            // field alone leaves the loaded recipes as they were.
            server.runCommand(operator, "/reload");
            assertEquals(List.of("overworld_shrine", "nether_shrine", "end_shrine"), loaded());
            assertTrue(craftCompass().isEmpty());

            recipes.shrineLocatorCompass = true;
            recipes.shrines = false;
            server.runCommand(operator, "/reload");
            assertEquals(List.of("shrine_locator_compass"), loaded());
            // gear_upgrade has no condition, so turning the shrine option off leaves it loaded.
            assertTrue(server.getRecipeManager().byKey(WorldBosses.id("gear_upgrade")).isPresent());
        } finally {
            recipes.shrineLocatorCompass = compass;
            recipes.shrines = shrines;
            // A final reload makes the loaded recipes match the restored options again.
            server.runCommand(operator, "/reload");
        }
    }
}
