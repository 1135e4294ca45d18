/*
 * Drives the Boss Codex and Realm Codex through the real client: open uses the held codex and
 * ticks until the book screen appears, and the shared helpers click, press keys and read the text
 * drawn in one frame. The page indicator "n / m" read by page is how each step checks where the
 * book stands. The summoning test changes Sylvaron's spawn rules in the live config, collects the
 * text of its spread through sylvaronText, and restores the rules and player afterwards.
 */
package com.melrodex.worldbosses.screen;

import static com.melrodex.worldbosses.screen.ClientScreens.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.client.screen.BossCodexScreen;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The Boss Codex and the Realm Codex used on the client, their pages and the summoning text. */
class BossCodexScreenTest {
    /** The book is 284 x 192 in the 640 x 360 window, the buttons 7 below it. */
    private static final int NEXT_X = 400;
    /**
     * Together with NEXT_X, these hit the previous and next buttons in the window's layout.
     */
    private static final int PREVIOUS_X = 230;
    private static final int BUTTON_Y = 278;

    /** Uses the codex on the client and lets the client tick; returns the open screen. */
    private static BossCodexScreen open(Item codex) {
        ServerPlayer player = player();
        Minecraft client = client();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(codex));
        client.tick();
        // The use succeeds on the client, but the screen is not set until the following tick, as
        // the next two checks show.
        assertEquals(InteractionResult.SUCCESS, client.gameMode.useItem(client.player, InteractionHand.MAIN_HAND));
        assertNull(client.screen);
        client.tick();
        return assertInstanceOf(BossCodexScreen.class, client.screen);
    }

    /** The "page / pages" indicator of the left page. */
    private static String page() {
        // The first drawn string shaped like "n / m" is the left page's indicator; orElseThrow
        // fails if none is drawn.
        return shown().stream().filter(s -> s.matches("\\d+ / \\d+")).findFirst().orElseThrow();
    }

    @Test
    void bossCodexOpensOnUseAndItsButtonsKeysAndWheelTurnThePages() {
        ServerPlayer player = player();
        Saved saved = Saved.of(player);
        try {
            BossCodexScreen screen = open(ModItems.BOSS_CODEX);
            assertEquals("Boss Codex", screen.getTitle().getString());
            assertTrue(shown().contains("World Bosses"));
            // Reads the total after "/ ", so later checks hold whatever the number of spreads is.
            String pages = page().substring(page().indexOf('/') + 2);
            assertEquals("1 / " + pages, page());

            // Forward through the first spread's detail pages, then onto the second spread.
            int steps = 0;
            while (page().startsWith("1 /") && steps++ < 20) assertTrue(click(NEXT_X, BUTTON_Y, 0));
            assertEquals("2 / " + pages, page());
            assertTrue(click(PREVIOUS_X, BUTTON_Y, 0));
            assertEquals("1 / " + pages, page());
            // A right-click (button 1) and a click 20 below the button are not handled, and the
            // page stays put.
            assertFalse(click(NEXT_X, BUTTON_Y, 1));
            assertFalse(click(NEXT_X, BUTTON_Y + 20, 0));
            assertEquals("1 / " + pages, page());

            // Keys: P back (wraps to the last spread), N forward; the wheel: down forward, up back.
            for (int i = 0; i < steps; i++) assertTrue(key(80));
            assertEquals(pages + " / " + pages, page());
            assertTrue(key(78));
            assertEquals("1 / " + pages, page());
            // A scroll of 1.0 turns back, wrapping to the last spread, and -1.0 turns forward,
            // wrapping to the first.
            assertTrue(screen.mouseScrolled(0, 0, 0, 1.0));
            assertEquals(pages + " / " + pages, page());
            assertTrue(screen.mouseScrolled(0, 0, 0, -1.0));
            assertEquals("1 / " + pages, page());
            // A key the book does not handle returns false.
            assertFalse(key(65));

            // Key 256 is handled and closes the screen, as the next check shows.
            assertTrue(key(256));
            assertNull(client().screen);
        } finally {
            client().setScreen(null);
            saved.restore(player);
        }
    }

    @Test
    void realmCodexOpensTheRealmBook() {
        ServerPlayer player = player();
        Saved saved = Saved.of(player);
        try {
            BossCodexScreen screen = open(ModItems.REALM_CODEX);
            assertEquals("Realm Codex", screen.getTitle().getString());
            assertTrue(joined().contains(net.minecraft.network.chat.Component
                    .translatable("gui.worldbosses.codex.realm_intro.title").getString()));
        } finally {
            client().setScreen(null);
            saved.restore(player);
        }
    }

    /** All the text of the Sylvaron spread, over its detail pages. */
    private static String sylvaronText() {
        BossCodexScreen screen = open(ModItems.BOSS_CODEX);
        // Presses N up to 60 times until the indicator shows spread 6, Sylvaron's.
        for (int i = 0; i < 60 && !page().startsWith("6 /"); i++) key(78);
        StringBuilder text = new StringBuilder();
        // Collects the text of up to 10 detail pages while still on spread 6, moving on with N
        // each time.
        for (int i = 0; i < 10 && page().startsWith("6 /"); i++) {
            text.append(joined()).append(' ');
            key(78);
        }
        client().setScreen(null);
        return text.toString();
    }

    @Test
    void summoningTextFollowsTheConfigsSpawnRules() {
        ServerPlayer player = player();
        Saved saved = Saved.of(player);
        WorldBossesConfig.BossSpawnRulesConfig rules = WorldBossesConfig.INSTANCE.sylvaron.spawnRules;
        List<String> biomes = rules.allowedBiomes;
        boolean enabled = rules.enabled;
        try {
            // One entry of each kind: a plain id, a vanilla tag, a common tag and a string that is
            // no id.
            rules.allowedBiomes = List.of("minecraft:plains", "#minecraft:is_forest", "#c:is_cold_hills", "not an id");
            String text = sylvaronText();
            assertTrue(text.contains("Sylvaron"), text);
            // Shows how each entry is written out: the plain id as is, the vanilla forest tag as
            // "any forest", the common tag as "#cold hills" and the invalid entry unchanged.
            assertTrue(text.contains("in one of these biomes: minecraft:plains, any forest, #cold hills, not an id."), text);

            // Disabling the rules, or leaving the biome list empty, must both yield the any-biome
            // text.
            rules.enabled = false;
            assertTrue(sylvaronText().contains("Any biome will do."));
            rules.enabled = true;
            rules.allowedBiomes = List.of();
            assertTrue(sylvaronText().contains("Any biome will do."));
        } finally {
            // The config is shared and live, so the original rules are put back even when an
            // assertion fails.
            rules.allowedBiomes = biomes;
            rules.enabled = enabled;
            client().setScreen(null);
            saved.restore(player);
        }
    }
}
