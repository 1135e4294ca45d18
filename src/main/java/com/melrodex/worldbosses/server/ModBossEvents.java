/*
 * Hooks server-side player actions involving bosses. Block use is routed to shrine handling, and
 * every server-side attack on a world boss records the attacker as a participant. Also registers
 * the raid cache and shrine ritual managers, then logs that registration finished.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;

public class ModBossEvents {
    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // On the client this returns PASS, so shrine logic only ever runs on the server.
            if (world instanceof ServerLevel serverLevel) {
                return BossSummonManager.tryUseShrine(serverLevel, player, hand, hitResult);
            }

            return InteractionResult.PASS;
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!world.isClientSide() && entity instanceof WorldBossEntity boss) {
                boss.recordParticipant(player);
            }

            // Returns PASS so the vanilla attack still goes ahead; recording a participant never
            // cancels the hit.
            return InteractionResult.PASS;
        });
        RaidCacheOpeningManager.register();
        ShrineRitualManager.register();
        WorldBosses.LOGGER.info("Registered World Bosses server events.");
    }
}
