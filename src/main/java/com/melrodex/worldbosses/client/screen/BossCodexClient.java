/*
 * Opens the boss codex screen on the client when a codex item is used or when open is called. Both
 * paths only record the requested book in a static field. An end-of-tick handler then takes that
 * book, clears the field and shows the screen if a level and player exist. register must run
 * before requests take effect, and repeat calls do nothing.
 */
package com.melrodex.worldbosses.client.screen;

import com.melrodex.worldbosses.item.BossCodexItem;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;

public final class BossCodexClient {
    private static boolean registered;
    private static String requestedBook;

    private BossCodexClient() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!world.isClientSide()) {
                return InteractionResult.PASS;
            }
            final Item item = player.getItemInHand(hand).getItem();
            if (item instanceof BossCodexItem codex) {
                requestOpen(codex.book());
                // SUCCESS on the client ends handling of this use; other items and server-side
                // uses PASS.
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (requestedBook == null) {
                return;
            }

            final String book = requestedBook;
            // The field is cleared before the world check, so a request made with no level or
            // player loaded is dropped rather than kept for later.
            requestedBook = null;
            if (client.level == null || client.player == null) {
                return;
            }
            client.setScreenAndShow(new BossCodexScreen(book));
        });
    }

    public static void open(final String book) {
        requestOpen(book);
    }

    private static void requestOpen(final String book) {
        requestedBook = book;
    }
}
