package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants the mod's advancements from code. Their files use the impossible trigger, so this is the
 * only way they are earned.
 */
public final class ModAdvancements {

    private ModAdvancements() {
    }

    /**
     * Awards every criterion of the advancement with this id, e.g. "worldbosses:shadow_king". An
     * id without a namespace is taken as the mod's. Unknown or malformed ids do nothing.
     */
    public static void grant(ServerPlayer player, String id) {
        Identifier key = id.indexOf(':') >= 0 ? Identifier.tryParse(id) : WorldBosses.id(id);
        if (key == null) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        AdvancementHolder advancement = server.getAdvancements().get(key);
        if (advancement == null) {
            WorldBosses.LOGGER.debug("Unknown advancement {} not granted to {}.", key,
                    player.getName().getString());
            return;
        }
        PlayerAdvancements progress = player.getAdvancements();
        // Criteria already done are skipped by award itself.
        for (String criterion : advancement.value().criteria().keySet()) {
            progress.award(advancement, criterion);
        }
    }
}
