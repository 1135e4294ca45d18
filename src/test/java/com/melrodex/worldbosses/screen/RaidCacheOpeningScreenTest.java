/*
 * Drives a client and its server through opening a raid cache and checks the reel screen against
 * the server menu's state. The player uses the cache from the main hand on the client. Both sides
 * then tick, and the test reads the strings the screen shows and the items drawn in an extracted
 * frame. It waits for the finished state and presses a key to close everything. The player's state
 * is saved first and restored in finally.
 */
package com.melrodex.worldbosses.screen;

import static com.melrodex.worldbosses.screen.ClientScreens.*;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.client.screen.RaidCacheOpeningScreen;
import com.melrodex.worldbosses.menu.RaidCacheOpeningMenu;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The reel screen shows the reel, the rarity and the loot preview from its menu's data. */
class RaidCacheOpeningScreenTest {
    /**
     * Resolves a translation key with its arguments to the plain string the screen renders, so
     * asserts compare against shown text rather than keys.
     */
    private static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    @Test
    void reelScreenFollowsTheServersReelUntilTheFinalReward() {
        ServerPlayer player = player();
        Saved saved = Saved.of(player);
        try {
            player.getInventory().clearContent();
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VERDANT_RAID_CACHE));
            Minecraft client = client();
            client.tick();
            client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND);
            assertInstanceOf(RaidCacheOpeningScreen.class, client.screen);
            RaidCacheOpeningMenu server = assertInstanceOf(RaidCacheOpeningMenu.class, player.containerMenu);

            // Two paired ticks put the reel into its rolling state before the screen's strings are
            // read.
            tickBoth(2);
            List<String> rolling = shown();
            assertTrue(rolling.contains(text("container.worldbosses.cache.rolling")), rolling.toString());
            assertTrue(rolling.contains(server.getRollingStack().getHoverName().getString()));
            assertTrue(rolling.contains(text("container.worldbosses.cache.rarity." + server.getActiveRarity().id())));
            assertTrue(rolling.contains(text("container.worldbosses.cache.progress", server.getStep() + " / " + server.getTotalSteps())));
            // The preview: the chance of the first pool entry, and the reel item drawn in its slot.
            int chance = server.getChanceBasisPoints(0);
            assertTrue(chance > 0);
            // The chance is in basis points. A shown "12.5%" parses to 12.5, and times 100 that
            // rounds to 1250, which matches a chance of 1250.
            assertTrue(rolling.stream().anyMatch(s -> s.endsWith("%") && Math.round(Double.parseDouble(s.replace("%", "")) * 100) == chance));
            GuiGraphicsExtractor frame = client.extractFrame(0, 0);
            // The 336-wide panel in the 640-wide window starts at (640 - 336) / 2 = 152, so the
            // preview slot's x is 152 + 159 = 311.
            assertTrue(frame.items().stream().anyMatch(item -> item.x() == (640 - 336) / 2 + 159
                    && ItemStack.matches(item.stack(), server.getRollingStack())));

            // Allows at most 600 paired ticks to reach STATE_FINISHED and stops as soon as it
            // does; if the cap runs out first, the asserts below fail.
            for (int i = 0; i < 600 && server.getOpeningState() != RaidCacheOpeningMenu.STATE_FINISHED; i++) tickBoth(1);
            List<String> finished = shown();
            assertTrue(finished.contains(text("container.worldbosses.cache.final_reward")), finished.toString());
            assertTrue(finished.contains(text("container.worldbosses.cache.footer.finished")));
            assertTrue(finished.contains(text("container.worldbosses.cache.progress", server.getTotalSteps() + " / " + server.getTotalSteps())));

            // Key 256 is GLFW's Escape. It must close both the client screen and the server-side
            // menu.
            assertTrue(key(256));
            assertNull(client.screen);
            assertNull(player.containerMenu);
        } finally {
            saved.restore(player);
        }
    }
}
