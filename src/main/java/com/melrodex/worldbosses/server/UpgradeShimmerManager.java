package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.item.GearUpgrades;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Server-side particle effect giving visual feedback for the upgrade
 * mechanic. Whenever a player wears one or more armor pieces that have
 * reached upgrade level 5, gold/violet dust motes appear around their body.
 * The check runs every 8 ticks and only looks at the armor slots (head,
 * chest, legs, feet), skipping spectators and invisible players.
 */
public final class UpgradeShimmerManager {
    /**
     * Pulse spacing in server ticks. Both the colour alternation and the spawn rate depend on it.
     */
    private static final int INTERVAL_TICKS = 8;
    private static final EquipmentSlot[] ARMOR_SLOTS = new EquipmentSlot[]{
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /**
     * The colours are packed 0xRRGGBB values. 0.7 is the dust particle scale.
     */
    private static final DustParticleOptions GOLD
            = new DustParticleOptions(0xF2D06B, 0.7F);
    private static final DustParticleOptions VIOLET
            = new DustParticleOptions(0xB98CFF, 0.7F);

    private static int tickCounter = 0;

    private UpgradeShimmerManager() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(UpgradeShimmerManager::tick);
    }

    private static void tick(MinecraftServer server) {
        tickCounter++;
        if (tickCounter % INTERVAL_TICKS != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator() || player.isInvisible()) continue;

            // count worn pieces at upgrade level 5 or above
            int maxedPieces = 0;
            for (EquipmentSlot slot : ARMOR_SLOTS) {
                if (GearUpgrades.level(player.getItemBySlot(slot)) >= GearUpgrades.MAX_LEVEL) {
                    maxedPieces++;
                }
            }
            // Each maxed piece adds one particle per pulse, so a player gets between 1 and 4.
            if (maxedPieces <= 0) continue;

            // alternate colour each pulse
            ServerLevel level = player.level();
            // Particles centre at 55% of body height and spread vertically by 30% of it, so they
            // scale with pose and size.
            double baseHeight = player.getBbHeight();
            // The pulse index is tickCounter / 8, so tick 8 gives violet, tick 16 gold, and so on.
            level.sendParticles(
                    (tickCounter / INTERVAL_TICKS) % 2 == 0 ? GOLD : VIOLET,
                    player.getX(),
                    player.getY() + baseHeight * 0.55,
                    player.getZ(),
                    maxedPieces,
                    0.35, baseHeight * 0.30, 0.35,
                    0.0
            );
        }
    }
}
