/*
 * Exposes the per-category message toggles from the config and a gate for sending messages. Each
 * getter reads through messages(), which installs a default MessageConfig when the section is
 * missing, so no getter ever sees a null section. Callers pass a getter's result to send as
 * enabled, and the message goes out only when that flag is true and the player is non-null.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.config.WorldBossesConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class ModMessages {
    private ModMessages() {
    }

    public static boolean validationMessages() {
        return messages().validationMessages;
    }

    public static boolean shrineMessages() {
        return messages().shrineMessages;
    }

    public static boolean ritualCountdownMessages() {
        return messages().ritualCountdownMessages;
    }

    public static boolean phaseMessages() {
        return messages().phaseMessages;
    }

    public static boolean raidScalingMessages() {
        return messages().raidScalingMessages;
    }

    public static boolean rewardMessages() {
        return messages().rewardMessages;
    }

    public static boolean raidCacheMessages() {
        return messages().raidCacheMessages;
    }

    public static boolean versionCheckMessages() {
        return messages().versionCheckMessages;
    }

    public static boolean locatorMessages() {
        return messages().locatorMessages;
    }

    public static boolean worldGenerationMessages() {
        return messages().worldGenerationMessages;
    }

    /**
     * The caller builds the component even when the category is off; only the delivery is skipped.
     */
    public static void send(Player player, boolean enabled, Component component) {
        if (!enabled || player == null) {
            return;
        }

        player.sendSystemMessage(component);
    }

    /**
     * Writes a default section into the shared INSTANCE when it is missing, and it stays there in
     * memory until the config is next loaded.
     */
    private static WorldBossesConfig.MessageConfig messages() {
        if (WorldBossesConfig.INSTANCE.messages == null) {
            WorldBossesConfig.INSTANCE.messages = new WorldBossesConfig.MessageConfig();
        }

        return WorldBossesConfig.INSTANCE.messages;
    }
}
