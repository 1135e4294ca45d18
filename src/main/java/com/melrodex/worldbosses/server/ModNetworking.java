/*
 * When each player joins, can give a starter codex once, then sends the server version message if
 * version checks and their message toggle are both on. The hand-out is tracked by an entity tag on
 * the player, so it is not repeated on later joins.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

public class ModNetworking {
    /**
     * Stored as an entity tag on the player; removing the tag makes the player eligible for a
     * codex again.
     */
    private static final String STARTER_CODEX_RECEIVED_TAG = "worldbosses:starter_codex_received";

    public static void registerServer() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            grantStarterCodex(handler.player);

            if (!WorldBossesConfig.INSTANCE.versionCheck.enabled) {
                return;
            }

            ModMessages.send(
                    handler.player,
                    ModMessages.versionCheckMessages(),
                    Component.translatable("message.worldbosses.version.server", WorldBosses.VERSION)
            );
        });
    }

    private static void grantStarterCodex(ServerPlayer player) {
        if (!WorldBossesConfig.INSTANCE.codex.giveOnFirstJoin) {
            return;
        }

        if (player.entityTags().contains(STARTER_CODEX_RECEIVED_TAG)) {
            return;
        }

        ItemStack codex = new ItemStack(ModItems.BOSS_CODEX);
        // A player who already holds a matching codex is marked as served without getting a second
        // one.
        if (player.getInventory().contains(codex)) {
            player.addTag(STARTER_CODEX_RECEIVED_TAG);
            return;
        }

        // When the inventory is full, the codex is dropped at the player on the server side only.
        // The tag is added in both cases, so the item is never granted twice.
        if (!player.getInventory().add(codex)) {
            player.drop(codex, false, Prediction.SERVER_ONLY);
        }

        player.addTag(STARTER_CODEX_RECEIVED_TAG);
    }
}
