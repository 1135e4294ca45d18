/*
 * Opens a shrine's ritual screen on the client and checks what it shows and how it answers clicks.
 * openShrine places the shrine on the surface, puts the player beside it and right-clicks it
 * through the client's game mode. The tests then read the screen's strings and click at pixel
 * offsets from the panel corner LEFT, TOP. One test offers an item and starts the ritual. The
 * other leaves the slot empty and closes with Escape. Each restores the block, the player and any
 * changed config in finally.
 */
package com.melrodex.worldbosses.screen;

import static com.melrodex.worldbosses.screen.ClientScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.client.screen.ShrineRitualScreen;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.server.ShrineRitualManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The ritual screen shows the offering's boss or the shrine's hints; its start button. */
class ShrineRitualScreenTest {
    /** The 220 x 270 panel in the 640 x 360 window starts at (210, 45). */
    private static final int LEFT = 210;
    /**
     * Both values centre the panel: (640 - 220) / 2 = 210 and (360 - 270) / 2 = 45.
     */
    private static final int TOP = 45;

    /**
     * Resolves a key with no arguments to the string the screen shows.
     */
    private static String text(String key) {
        return Component.translatable(key).getString();
    }

    /** Places the shrine at (x, 0), moves the player next to it and right-clicks it on the client. */
    private static BlockPos openShrine(int x, Block shrine) {
        ServerLevel level = player().level();
        // The Y comes from the MOTION_BLOCKING heightmap at (x, 0), so the shrine sits on top of
        // that column's surface.
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, 0), 0);
        level.setBlock(pos, shrine.defaultBlockState(), 3);
        // Stands the player four blocks east of the shrine's centre (x + 0.5), close enough for
        // the click below.
        player().teleportTo(x + 4.5, pos.getY(), 0.5);
        Minecraft client = client();
        client.tick();
        // The hit aims at the block's centre on its top face. SUCCESS plus the screen type show
        // that the client opened the ritual screen.
        assertEquals(InteractionResult.SUCCESS, client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        assertInstanceOf(ShrineRitualScreen.class, client.screen);
        return pos;
    }

    @Test
    void offeringShowsItsBossAndTheStartButtonStartsTheRitualAndCloses() {
        ServerPlayer player = player();
        Saved saved = Saved.of(player);
        // Sylvaron's spawn-rule flag is switched off for this test, and its earlier value is put
        // back in finally.
        WorldBossesConfig.BossSpawnRulesConfig rules = WorldBossesConfig.INSTANCE.sylvaron.spawnRules;
        boolean anyBiome = rules.enabled;
        BlockPos shrine = null;
        try {
            rules.enabled = false;
            player.getInventory().clearContent();
            player.getInventory().setItem(0, new ItemStack(ModItems.VERDANT_HEART, 2));
            // Each test builds at its own x (60000 and 60040), so the two shrines are 40 blocks
            // apart.
            shrine = openShrine(60000, ModBlocks.OVERWORLD_SHRINE);
            List<String> empty = shown();
            assertTrue(empty.contains(text("container.worldbosses.ritual.offer.overworld.1")), empty.toString());
            assertTrue(empty.contains(text("container.worldbosses.ritual.insert_to_start")));

            // Pick up both hearts from the first hotbar slot, put one in the ritual slot, the other back.
            assertTrue(click(LEFT + 29 + 8, TOP + 237 + 8, 0));
            assertTrue(click(LEFT + 102 + 8, TOP + 50 + 8, 1));
            assertTrue(click(LEFT + 29 + 8, TOP + 237 + 8, 0));
            List<String> offered = shown();
            // The offered heart replaces the shrine's hint lines with the boss name and the start
            // label.
            assertTrue(offered.contains("Sylvaron"), offered.toString());
            assertTrue(offered.contains(text("container.worldbosses.ritual.start")));
            assertFalse(offered.contains(text("container.worldbosses.ritual.offer.overworld.1")));

            // Only the left button presses start.
            assertFalse(click(LEFT + 58 + 10, TOP + 143 + 5, 1));
            assertFalse(ShrineRitualManager.isRitualActive(player.level(), shrine));
            assertTrue(click(LEFT + 58 + 10, TOP + 143 + 5, 0));
            assertTrue(ShrineRitualManager.isRitualActive(player.level(), shrine));
            // Starting closes the client screen and the server menu. The heart that was put back
            // stays in slot 0.
            assertNull(client().screen);
            assertNull(player.containerMenu);
            assertEquals(1, player.getInventory().getItem(0).getCount());
        } finally {
            rules.enabled = anyBiome;
            // Removes the shrine only if openShrine got far enough to place it.
            if (shrine != null) player.level().setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            // One server tick after the shrine is removed lets the started ritual notice it is
            // gone and end.
            player.level().getServer().tickServer(() -> true);
            saved.restore(player);
        }
    }

    @Test
    void emptySlotShowsTheHintsOfTheShrinesTypeAndEscapeCloses() {
        ServerPlayer player = player();
        Saved saved = Saved.of(player);
        BlockPos shrine = null;
        try {
            player.getInventory().clearContent();
            shrine = openShrine(60040, ModBlocks.NETHER_SHRINE);
            List<String> hints = shown();
            assertTrue(hints.contains(text("container.worldbosses.ritual.offer.nether.1")), hints.toString());
            assertTrue(hints.contains(text("container.worldbosses.ritual.offer.nether.2")));
            // With the slot empty, clicking start is refused.
            assertFalse(click(LEFT + 58 + 10, TOP + 143 + 5, 0));
            // Escape closes the screen and the server menu.
            assertTrue(key(256));
            assertNull(client().screen);
            assertNull(player.containerMenu);
        } finally {
            if (shrine != null) player.level().setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }
}
