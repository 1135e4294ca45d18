/*
 * Checks that what the Boss Codex screen draws is backed by real recipes. The first test pages the
 * client codex until the left card shows the Verdant Heart, rebuilds a 3x3 crafting input from the
 * drawn item positions, and asks the server's recipe manager to match it. The second test places a
 * smithing table beside a fresh player, opens it with an empty hand, shift-clicks template, sword
 * and alloy in from the hotbar, and takes the result. Each test undoes its setup in a finally
 * block: the screen is closed, the player leaves and the table becomes air.
 */
package com.melrodex.worldbosses.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.client.screen.BossCodexScreen;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The recipes the Boss Codex shows can be made at the crafting and smithing tables. */
class CodexRecipesTest {
    /**
     * Index of the first hotbar slot in the smithing menu. The menu lists its four own slots first
     * (template, base, addition, result), then 27 main inventory slots, so inventory slot 0 is
     * menu slot 4 + 27 = 31.
     */
    private static final int HOTBAR = 31;

    @Test
    void anOfferingIsCraftedFromTheGridItsCodexCardShows() {
        Minecraft client = Minecraft.getInstance();
        // The result is discarded; the call only makes sure the shared host server is up before
        // the client screen opens.
        ItemsArea.server();
        client.setScreen(new BossCodexScreen("boss"));
        try {
            // Pages forward (N) to the spread whose left card makes the Verdant Heart.
            List<GuiGraphicsExtractor.Item> drawn = List.of();
            // Items drawn left of the screen's horizontal centre belong to the left card of the
            // open spread.
            int middle = Minecraft.GUI_WIDTH / 2;
            // The 200-press cap ends the loop if the card never appears, so the assertion below
            // fails instead of the test hanging.
            for (int steps = 0; steps < 200; steps++) {
                drawn = client.extractFrame(0, 0).items().stream().filter(item -> item.x() < middle).toList();
                // The stop needs exactly ten left-half items whose last-drawn stack is the heart.
                // The code reads these as nine grid ingredients followed by the result.
                if (drawn.size() == 10 && drawn.getLast().stack().is(ModItems.VERDANT_HEART)) break;
                client.screen.keyPressed(new KeyEvent(78, 0, 0));
            }
            assertTrue(drawn.getLast().stack().is(ModItems.VERDANT_HEART));
            // Sorting by y, then x, puts the nine cells in row-major order, which is how
            // CraftingInput reads a 3x3 list, whatever order they were drawn in.
            List<ItemStack> grid = drawn.subList(0, 9).stream()
                    .sorted(Comparator.comparingInt(GuiGraphicsExtractor.Item::y).thenComparingInt(GuiGraphicsExtractor.Item::x))
                    .map(GuiGraphicsExtractor.Item::stack).toList();
            CraftingInput input = new CraftingInput(3, 3, grid);
            RecipeHolder<CraftingRecipe> recipe = ItemsArea.server().getRecipeManager()
                    .getRecipeFor(RecipeType.CRAFTING, input, ItemsArea.server().overworld()).orElseThrow();
            assertEquals(WorldBosses.id("verdant_heart"), recipe.id());
            assertTrue(recipe.value().assemble(input, null).is(ModItems.VERDANT_HEART));
            // Any recipe file that failed to load would be listed here, so the list must be empty.
            assertEquals(List.of(), ItemsArea.server().getRecipeManager().getErrors());
        } finally {
            // Closing the codex keeps later client-side tests from starting with it open.
            client.setScreen(null);
        }
    }

    @Test
    void aNetheriteSwordBecomesAWorldbreakerSwordAtTheSmithingTable() {
        ServerPlayer player = ItemsArea.join("Smith", 40, 0);
        ServerLevel level = player.level();
        BlockPos table = player.blockPosition().east(2);
        // Flag 3 sends a block update and notifies clients.
        level.setBlock(table, Blocks.SMITHING_TABLE.defaultBlockState(), 3);
        try {
            ItemStack sword = new ItemStack(Items.NETHERITE_SWORD);
            sword.set(DataComponents.CUSTOM_NAME, Component.literal("Oathkeeper"));
            player.getInventory().setItem(0, new ItemStack(ModItems.WORLDBREAKER_UPGRADE_TEMPLATE));
            player.getInventory().setItem(1, sword);
            player.getInventory().setItem(2, new ItemStack(ModItems.WORLDBREAKER_ALLOY));
            // Hotbar slot 3 is empty, so the right-click uses the block with an empty hand instead
            // of using a held item.
            player.getInventory().setSelectedSlot(3);
            // Clicks the top face at the table's centre; SUCCESS is the result expected when the
            // block opens its menu.
            assertEquals(InteractionResult.SUCCESS, player.gameMode.useItemOn(player, level, player.getMainHandItem(),
                    InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(table), Direction.UP, table, false)));
            SmithingMenu menu = assertInstanceOf(SmithingMenu.class, player.containerMenu);
            // Shift-clicks hotbar slots 0 to 2 (menu 31 to 33). Quick move sends each stack to the
            // smithing slot that accepts it: template, base, then addition.
            for (int slot = 0; slot < 3; slot++) menu.clicked(HOTBAR + slot, 0, ClickType.QUICK_MOVE, player);
            // Quick-moving the result slot moves the crafted sword into the inventory and uses up
            // the inputs.
            menu.clicked(SmithingMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE, player);

            // The sword is searched for by type because its landing slot depends on where quick
            // move finds room.
            ItemStack made = player.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(ModItems.WORLDBREAKER_SWORD)).findFirst().orElseThrow();
            assertEquals("Oathkeeper", made.getHoverName().getString());
            // An empty base slot shows the input sword was consumed rather than duplicated.
            assertTrue(menu.getSlot(SmithingMenu.BASE_SLOT).getItem().isEmpty());
        } finally {
            ItemsArea.leave(player);
            level.setBlock(table, Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
