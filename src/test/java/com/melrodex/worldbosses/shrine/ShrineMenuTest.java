/*
 * Opens shrine ritual menus through the player's simulated right-click and moves offerings with
 * simulated slot clicks. It then checks the server menu, the client's copy, chat messages,
 * ShrineRitualManager and the player's inventory. One test starts a ritual with two Overworld
 * offerings and expects one to be used. Another has a Nether shrine refuse a wrong item and refuse
 * to start in the Overworld, handing the offering back. The third closes the menu to return the
 * offering, drop it when the inventory is full, or start in creative without losing the held item.
 * Changed config lists are put back in finally blocks.
 */
package com.melrodex.worldbosses.shrine;

import static com.melrodex.worldbosses.shrine.ShrineTests.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.menu.ShrineRitualMenu;
import com.melrodex.worldbosses.menu.ShrineRitualType;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.server.ShrineRitualManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A right-click on a shrine opens its ritual menu; the offering slot, the start button, closing. */
class ShrineMenuTest {
    /**
     * Menu index of inventory slot 0; adding the selected slot gives the held stack's index, and
     * HOTBAR + 1 addresses inventory slot 1.
     */
    private static final int HOTBAR = 28;

    /** Opens the shrine's menu with the stack in hand and moves the stack into the offering slot. */
    static ShrineRitualMenu openAndOffer(BlockPos shrine, ItemStack offering) {
        ServerPlayer player = player();
        // Anything but SUCCESS fails here; the cast below would throw if another kind of menu had
        // opened.
        assertEquals(InteractionResult.SUCCESS, use(shrine, offering));
        ShrineRitualMenu menu = (ShrineRitualMenu) player.containerMenu;
        // QUICK_MOVE is a shift-click: it moves the held stack into the offering slot only if that
        // slot accepts it.
        menu.clicked(HOTBAR + player.getInventory().getSelectedSlot(), 0, ClickType.QUICK_MOVE, player);
        return menu;
    }

    /** The client's copy of the open menu (the screen's menu). */
    static ShrineRitualMenu clientMenu() {
        // Comparing this with the server menu shows the shrine type reached the client side.
        return (ShrineRitualMenu) Minecraft.getInstance().player.containerMenu;
    }

    @Test
    void shrineOpensItsRitualMenuAndTheStartButtonUsesOneOffering() {
        ServerLevel level = overworld();
        BlockPos shrine = place(level, 10000, 0, ModBlocks.OVERWORLD_SHRINE);
        ServerPlayer player = player();
        Saved saved = moveTo(shrine, 3);
        // The original list is kept for the finally block; the test narrows sylvaron's allowed
        // biomes to plains only.
        List<String> biomes = WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes;
        WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = List.of("minecraft:plains");
        // Messages from before this point are skipped by messagesSince, so only this test's
        // messages are compared.
        int from = player.receivedMessages().size();
        try {
            ShrineRitualMenu menu = openAndOffer(shrine, new ItemStack(ModItems.VERDANT_HEART, 2));
            assertEquals(ShrineRitualType.OVERWORLD, menu.getShrineType());
            assertEquals(ShrineRitualType.OVERWORLD, clientMenu().getShrineType());
            // Both hearts moved, so the slot holds a stack of 2.
            assertEquals(2, menu.getRitualStack().getCount());
            // Opening must send exactly these two lines, in this order.
            assertEquals(List.of(text("message.worldbosses.shrine.instruction.overworld"),
                    text("message.worldbosses.shrine.close_hint")), TestHost.messagesSince(player, from));

            assertTrue(menu.clickMenuButton(player, ShrineRitualMenu.START_RITUAL_BUTTON_ID));
            assertTrue(ShrineRitualManager.isRitualActive(level, shrine));
            assertTrue(TestHost.messagesSince(player, from).contains(text("message.worldbosses.ritual.start.sylvaron")));
            player.closeContainer();
            // Two were offered and one used; closing hands the other back, leaving 1.
            assertEquals(1, count(player, ModItems.VERDANT_HEART));
        } finally {
            WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = biomes;
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            // One tick runs with the shrine gone while its ritual is still active, before the
            // player is restored.
            tick(1);
            saved.restore(player);
        }
    }

    @Test
    void offeringSlotTakesOnlyTheShrinesItemsAndAFailedStartUsesNothing() {
        ServerLevel level = overworld();
        BlockPos shrine = place(level, 10030, 0, ModBlocks.NETHER_SHRINE);
        ServerPlayer player = player();
        Saved saved = moveTo(shrine, 3);
        try {
            // Inventory slot 1 is the one HOTBAR + 1 reaches below.
            player.getInventory().setItem(1, new ItemStack(ModItems.MOLTEN_WAR_CORE));
            // A Verdant Heart is not a Nether offering, so the quick move leaves it in the hand
            // and the slot empty.
            ShrineRitualMenu menu = openAndOffer(shrine, new ItemStack(ModItems.VERDANT_HEART));
            assertEquals(ShrineRitualType.NETHER, menu.getShrineType());
            assertEquals(ShrineRitualType.NETHER, clientMenu().getShrineType());
            assertFalse(clientMenu().getSlot(ShrineRitualMenu.RITUAL_SLOT_INDEX).mayPlace(new ItemStack(ModItems.VERDANT_HEART)));
            assertTrue(menu.getRitualStack().isEmpty());
            // Picks up the heart, then tries to drop it on the offering slot; the slot refuses and
            // the cursor keeps it.
            menu.clicked(HOTBAR, 0, ClickType.PICKUP, player);
            menu.clicked(ShrineRitualMenu.RITUAL_SLOT_INDEX, 0, ClickType.PICKUP, player);
            assertTrue(menu.getRitualStack().isEmpty());
            assertTrue(menu.getCarried().is(ModItems.VERDANT_HEART));
            // Puts the carried heart back into the hotbar slot.
            menu.clicked(HOTBAR, 0, ClickType.PICKUP, player);

            menu.clicked(HOTBAR + 1, 0, ClickType.QUICK_MOVE, player);
            assertTrue(menu.getRitualStack().is(ModItems.MOLTEN_WAR_CORE));
            int from = player.receivedMessages().size();
            // A Nether shrine in the Overworld: the start is refused and the offering comes back.
            menu.clickMenuButton(player, ShrineRitualMenu.START_RITUAL_BUTTON_ID);
            // The refusal sends only this one message.
            assertEquals(List.of(text("message.worldbosses.validation.nether_only")), TestHost.messagesSince(player, from));
            assertFalse(ShrineRitualManager.isRitualActive(level, shrine));
            assertTrue(menu.getRitualStack().isEmpty());
            // The refused offering is back in the inventory: exactly 1, neither lost nor
            // duplicated.
            assertEquals(1, count(player, ModItems.MOLTEN_WAR_CORE));
            // Offered again in the still open menu, it comes back on closing.
            menu.clicked(HOTBAR + 1, 0, ClickType.QUICK_MOVE, player);
            assertTrue(menu.getRitualStack().is(ModItems.MOLTEN_WAR_CORE));
            player.closeContainer();
            assertEquals(1, count(player, ModItems.MOLTEN_WAR_CORE));
        } finally {
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }

    @Test
    void closingHandsTheOfferingBackOrDropsItAndCreativeKeepsIt() {
        ServerLevel level = overworld();
        BlockPos shrine = place(level, 10060, 0, ModBlocks.OVERWORLD_SHRINE);
        ServerPlayer player = player();
        Saved saved = moveTo(shrine, 3);
        List<String> biomes = WorldBossesConfig.INSTANCE.aureon.spawnRules.allowedBiomes;
        // Aureon's allowed biomes are emptied for the test, and the creative start at the end must
        // still succeed with this setting.
        WorldBossesConfig.INSTANCE.aureon.spawnRules.allowedBiomes = List.of();
        try {
            openAndOffer(shrine, new ItemStack(ModItems.STORM_SIGIL));
            player.closeContainer();
            // A plain close hands the offering back to the inventory.
            assertEquals(1, count(player, ModItems.STORM_SIGIL));

            ShrineRitualMenu menu = openAndOffer(shrine, new ItemStack(ModItems.STORM_SIGIL));
            // Full stacks in all 36 slots leave no room, so closing must drop the offering
            // instead.
            for (int slot = 0; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
            player.closeContainer();
            // Exactly one sigil item entity must lie within 3 blocks of the player; it is then
            // discarded so it is not counted later.
            List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(3),
                    item -> item.getItem().is(ModItems.STORM_SIGIL));
            assertEquals(1, dropped.size());
            dropped.forEach(ItemEntity::discard);

            // Clearing the diamonds makes room again before the creative round.
            player.getInventory().clearContent();
            player.setGameMode(GameType.CREATIVE);
            menu = openAndOffer(shrine, new ItemStack(ModItems.STORM_SIGIL));
            menu.clickMenuButton(player, ShrineRitualMenu.START_RITUAL_BUTTON_ID);
            assertTrue(ShrineRitualManager.isRitualActive(level, shrine));
            // After a successful creative start the player still has one sigil.
            assertEquals(1, count(player, ModItems.STORM_SIGIL));
        } finally {
            WorldBossesConfig.INSTANCE.aureon.spawnRules.allowedBiomes = biomes;
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            tick(1);
            saved.restore(player);
        }
    }
}
