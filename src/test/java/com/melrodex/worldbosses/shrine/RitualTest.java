/*
 * Tests the shrine ritual on the server. start offers an item through ShrineMenuTest.openAndOffer,
 * presses the start button, closes the menu and returns the messages sent. The tests follow the
 * countdown to the summon and the cooldown, the start checks that refuse with their messages, and
 * two ways a running ritual ends early. Boss config fields such as allowedBiomes and
 * maxAliveBossesPerWorld are changed for a test and put back in finally, with the shrine and
 * bosses removed.
 */
package com.melrodex.worldbosses.shrine;

import static com.melrodex.worldbosses.shrine.ShrineTests.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.NekhrazEntity;
import com.melrodex.worldbosses.entity.boss.SylvaronEntity;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;
import com.melrodex.worldbosses.menu.ShrineRitualMenu;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.server.ShrineRitualManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The ritual's countdown, its checks with their messages, the summon above the shrine and the cooldown. */
class RitualTest {

    /** Offers the item at the shrine and presses start; returns the messages this sent. */
    private static List<String> start(BlockPos shrine, ItemStack offering) {
        ServerPlayer player = player();
        ShrineRitualMenu menu = ShrineMenuTest.openAndOffer(shrine, offering);
        // The mark is taken after the offer, so only the messages caused by pressing start are
        // returned.
        int from = player.receivedMessages().size();
        menu.clickMenuButton(player, ShrineRitualMenu.START_RITUAL_BUTTON_ID);
        player.closeContainer();
        return TestHost.messagesSince(player, from);
    }

    @Test
    void ritualCountsDownSummonsTheBossAboveTheShrineAndCoolsDown() {
        ServerLevel level = overworld();
        BlockPos shrine = place(level, 10100, 0, ModBlocks.OVERWORLD_SHRINE);
        ServerPlayer player = player();
        Saved saved = moveTo(shrine, 4);
        List<String> biomes = WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes;
        // Plains only through the tag (test resources: data/worldbosses/tags/worldgen/biome/).
        WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = List.of("minecraft:forest", "#worldbosses:shrine_test_grounds");
        try {
            int from = player.receivedMessages().size();
            // The timer says 5 seconds, which is 100 ticks at 20 per second: 99 ticks show no boss
            // and the 100th summons it.
            assertTrue(start(shrine, new ItemStack(ModItems.VERDANT_HEART)).contains(
                    text("message.worldbosses.ritual.awaken_timer", text("entity.worldbosses.sylvaron"), 5)));
            // During the countdown an empty-hand use succeeds but opens no menu.
            assertEquals(InteractionResult.SUCCESS, use(shrine, ItemStack.EMPTY));
            assertNull(player.containerMenu);
            tick(99);
            assertTrue(near(level, WorldBossEntity.class, shrine, 10).isEmpty());
            tick(1);
            List<SylvaronEntity> bosses = near(level, SylvaronEntity.class, shrine, 10);
            assertEquals(1, bosses.size());
            // The boss stands exactly at the bottom centre of the block two above the shrine, and
            // the ritual is over.
            assertEquals(Vec3.atBottomCenterOf(shrine.above(2)), bosses.getFirst().position());
            assertFalse(ShrineRitualManager.isRitualActive(level, shrine));
            String name = text("entity.worldbosses.sylvaron"), count = "message.worldbosses.ritual.countdown";
            // The sublist skips the first four messages since the mark and checks the next seven
            // in order: active, countdown 4 to 1, intro, awakened.
            assertEquals(List.of(text("message.worldbosses.shrine.active"), text(count, 4), text(count, 3), text(count, 2),
                    text(count, 1), text("message.worldbosses.boss.spawn_intro", name), text("message.worldbosses.boss.awakened", name)),
                    TestHost.messagesSince(player, from).subList(4, 11));

            from = player.receivedMessages().size();
            // After the summon an empty-hand use opens no menu and sends the 30-second cooldown
            // message.
            use(shrine, ItemStack.EMPTY);
            assertNull(player.containerMenu);
            assertEquals(List.of(text("message.worldbosses.shrine.cooldown", 30)), TestHost.messagesSince(player, from));
        } finally {
            WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = biomes;
            discardNear(level, WorldBossEntity.class, shrine, 64);
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }

    @Test
    void startChecksRefuseWithTheirMessagesAndKeepTheOffering() {
        ServerLevel level = overworld();
        BlockPos shrine = place(level, 10130, 0, ModBlocks.OVERWORLD_SHRINE);
        ServerPlayer player = player();
        Saved saved = moveTo(shrine, 4);
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        List<String> biomes = WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes;
        int cap = scaling.maxAliveBossesPerWorld;
        try {
            // The default Sylvaron biomes are forests; the stand-in's Overworld is plains.
            assertEquals(List.of(text("message.worldbosses.validation.biome_denied", "Sylvaron")),
                    start(shrine, new ItemStack(ModItems.VERDANT_HEART)));
            WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = List.of("plains");

            // A Sylvaron 40 blocks east makes the start fail with active_nearby.
            SylvaronEntity nearby = spawn(ModEntities.SYLVARON, level, shrine.east(40));
            assertEquals(List.of(text("message.worldbosses.validation.active_nearby")),
                    start(shrine, new ItemStack(ModItems.VERDANT_HEART)));
            // Beyond the arena's 96 blocks the boss still counts toward the alive cap.
            nearby.teleportTo(shrine.getX() + 150.5, shrine.getY(), shrine.getZ() + 0.5);
            // With the boss 150 blocks away and the cap at 1, the start fails with too_many_alive
            // naming 1.
            scaling.maxAliveBossesPerWorld = 1;
            assertEquals(List.of(text("message.worldbosses.boss.too_many_alive", 1)),
                    start(shrine, new ItemStack(ModItems.VERDANT_HEART)));
            assertFalse(ShrineRitualManager.isRitualActive(level, shrine));
            // After the refused starts, the player holds one heart and no ritual is running.
            assertEquals(1, count(player, ModItems.VERDANT_HEART));

            scaling.maxAliveBossesPerWorld = cap;
            // With the cap restored, the start succeeds even though the far boss is still alive.
            assertTrue(start(shrine, new ItemStack(ModItems.VERDANT_HEART)).contains(text("message.worldbosses.ritual.start.sylvaron")));
        } finally {
            scaling.maxAliveBossesPerWorld = cap;
            WorldBossesConfig.INSTANCE.sylvaron.spawnRules.allowedBiomes = biomes;
            // The 200-block radius reaches the boss left 150 blocks away.
            discardNear(level, WorldBossEntity.class, shrine, 200);
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            // One tick after the shrine is removed ends the ritual started above.
            tick(1);
            saved.restore(player);
        }
    }

    @Test
    void aBrokenShrineOrABossArrivingDuringTheCountdownEndsTheRitualWithoutCooldown() {
        ServerLevel level = overworld();
        BlockPos shrine = place(level, 10160, 0, ModBlocks.OVERWORLD_SHRINE);
        ServerPlayer player = player();
        Saved saved = moveTo(shrine, 4);
        List<String> biomes = WorldBossesConfig.INSTANCE.nekhraz.spawnRules.allowedBiomes;
        // An empty list is set for Nekhraz and the old one restored in finally; with it, the
        // scarab ritual starts.
        WorldBossesConfig.INSTANCE.nekhraz.spawnRules.allowedBiomes = List.of();
        try {
            start(shrine, new ItemStack(ModItems.SUNKEN_SCARAB));
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            int from = player.receivedMessages().size();
            // One tick after the shrine block is removed, the ritual ends with the destroyed
            // message.
            tick(1);
            assertEquals(List.of(text("message.worldbosses.shrine.destroyed")), TestHost.messagesSince(player, from));
            assertFalse(ShrineRitualManager.isRitualActive(level, shrine));

            level.setBlock(shrine, ModBlocks.OVERWORLD_SHRINE.defaultBlockState(), 3);
            start(shrine, new ItemStack(ModItems.SUNKEN_SCARAB));
            // Fifty ticks in, a Sylvaron appears 30 blocks away. Within the next 50 ticks, when
            // the summon would land at 100, the ritual ends with active_nearby and no Nekhraz is
            // summoned.
            tick(50);
            spawn(ModEntities.SYLVARON, level, shrine.east(30));
            from = player.receivedMessages().size();
            tick(50);
            assertTrue(TestHost.messagesSince(player, from).contains(text("message.worldbosses.validation.active_nearby")));
            assertFalse(ShrineRitualManager.isRitualActive(level, shrine));
            assertTrue(near(level, NekhrazEntity.class, shrine, 20).isEmpty());
            discardNear(level, WorldBossEntity.class, shrine, 64);
            // Once the bosses are gone the shrine opens its menu again, so neither early end set a
            // cooldown.
            use(shrine, ItemStack.EMPTY);
            assertTrue(player.containerMenu instanceof ShrineRitualMenu);
        } finally {
            WorldBossesConfig.INSTANCE.nekhraz.spawnRules.allowedBiomes = biomes;
            discardNear(level, WorldBossEntity.class, shrine, 64);
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }
}
