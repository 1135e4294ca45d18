/*
 * Runs altar rituals on the server. Each test places an altar, moves the player near it, uses a
 * sigil on it and advances server ticks. It then checks the messages, the held stack and the
 * bosses that appear. The ShrineTests helpers place blocks, use items, tick and find entities near
 * a position. Summons are checked to the tick: a boss is absent after 100 ticks and present after
 * 101, and the weaver is absent after 240 and present after 241. Each test removes bosses and the
 * altar and restores the player in finally.
 */
package com.melrodex.worldbosses.shrine;

import static com.melrodex.worldbosses.shrine.ShrineTests.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.entity.boss.RealmBossEntity;
import com.melrodex.worldbosses.entity.boss.ShadowKingEntity;
import com.melrodex.worldbosses.entity.boss.ShadowWeaverEntity;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** An altar takes its sigil, runs its ritual and binds the realm boss to itself; the weaver's staged summons. */
class AltarTest {

    @Test
    void sigilAtTheAltarSummonsTheShadowKingBoundToIt() {
        ServerLevel level = overworld();
        BlockPos altar = place(level, 10300, 0, ModBlocks.SHADOW_ALTAR);
        ServerPlayer player = player();
        Saved saved = moveTo(altar, 4);
        try {
            // Records the current message count so that messagesSince returns only what this test
            // triggers.
            int from = player.receivedMessages().size();
            // Using a stack of two sigils takes one to start the ritual and leaves one in the main
            // hand.
            use(altar, new ItemStack(ModItems.UMBRAL_SIGIL, 2));
            assertEquals(1, player.getMainHandItem().getCount());
            String king = text("entity.worldbosses.shadow_king");
            assertEquals(List.of(text("message.worldbosses.altar.awakening", king)), TestHost.messagesSince(player, from));
            // A second sigil while the ritual runs is refused and kept.
            use(altar, player.getMainHandItem());
            assertEquals(1, player.getMainHandItem().getCount());
            // Index 0 holds the awakening message, so the refusal is at index 1.
            assertEquals(text("message.worldbosses.altar.occupied", king), TestHost.messagesSince(player, from).get(1));

            // The 100 ticks leave no king within 20 blocks, and the 101st tick summons it.
            tick(100);
            assertTrue(near(level, ShadowKingEntity.class, altar, 20).isEmpty());
            tick(1);
            List<ShadowKingEntity> kings = near(level, ShadowKingEntity.class, altar, 20);
            assertEquals(1, kings.size());
            // The king records this altar as its own and stands within 0.25 of the bottom centre
            // of the block above the altar.
            assertEquals(altar, kings.getFirst().altarPos());
            assertTrue(kings.getFirst().position().closerThan(Vec3.atBottomCenterOf(altar.above()), 0.25));
        } finally {
            // Discards any realm boss within 64 blocks, even if an assert failed before the
            // summon.
            discardNear(level, RealmBossEntity.class, altar, 64);
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }

    @Test
    void altarExplainsItselfAndStaysSilentInPeaceful() {
        ServerLevel level = overworld();
        BlockPos altar = place(level, 10330, 0, ModBlocks.SKY_ALTAR);
        ServerPlayer player = player();
        Saved saved = moveTo(altar, 4);
        Difficulty difficulty = level.getDifficulty();
        try {
            int from = player.receivedMessages().size();
            // A dragon sigil at the sky altar is wrong. The hint names the sigil this altar needs
            // and its boss, and arrives as an overlay message rather than in chat.
            use(altar, new ItemStack(ModItems.DRAGON_SIGIL));
            assertEquals(List.of(text("message.worldbosses.altar.hint", text("item.worldbosses.sky_sigil"),
                    text("entity.worldbosses.storm_griffin"))), TestHost.messagesSince(player, from));
            assertTrue(player.receivedMessages().getLast().overlay());

            // In Peaceful the right sigil is kept, count 1, and the peaceful message is sent. Even
            // after 110 ticks, past the 101 a summon takes, no realm boss appears.
            level.setDifficulty(Difficulty.PEACEFUL);
            use(altar, new ItemStack(ModItems.SKY_SIGIL));
            assertEquals(1, player.getMainHandItem().getCount());
            assertEquals(text("message.worldbosses.altar.peaceful"), TestHost.messagesSince(player, from).get(1));
            tick(110);
            assertTrue(near(level, RealmBossEntity.class, altar, 20).isEmpty());
        } finally {
            // Puts the level's difficulty back to the value read before the test.
            level.setDifficulty(difficulty);
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }

    @Test
    void weaverAltarRunsTheStagedSummonsAndWakesTheWeaver() {
        ServerLevel level = overworld();
        BlockPos altar = place(level, 10400, 0, ModBlocks.WEAVER_ALTAR);
        ServerPlayer player = player();
        Saved saved = moveTo(altar, 6);
        try {
            // A single void sigil is taken, leaving the hand empty.
            use(altar, new ItemStack(ModItems.VOID_SIGIL));
            assertTrue(player.getMainHandItem().isEmpty());
            // Darkness is on the player by tick 82 of the staged summon.
            tick(82);
            assertTrue(player.hasEffect(MobEffects.DARKNESS));
            // After 82 + 158 = 240 ticks there is no weaver. The packet count is taken here so
            // that the sublist below holds only the packets sent on tick 241.
            tick(158);
            assertTrue(near(level, ShadowWeaverEntity.class, altar, 20).isEmpty());
            int packets = player.connection.getSentPackets().size();
            tick(1);
            List<ShadowWeaverEntity> weavers = near(level, ShadowWeaverEntity.class, altar, 20);
            assertEquals(1, weavers.size());
            ShadowWeaverEntity weaver = weavers.getFirst();
            assertEquals(altar, weaver.altarPos());
            // On the summon tick the player receives a title packet with the weaver's display name
            // in dark purple bold.
            assertTrue(player.connection.getSentPackets().subList(packets, player.connection.getSentPackets().size()).contains(
                    new ClientboundSetTitleTextPacket(weaver.getDisplayName().copy().withStyle(
                            net.minecraft.ChatFormatting.DARK_PURPLE, net.minecraft.ChatFormatting.BOLD))));
            // Awakening: the weaver stands still and a survival player's blow does nothing.
            assertFalse(weaver.hurtServer(level, level.damageSources().playerAttack(player), 10.0F));
            assertEquals(weaver.getMaxHealth(), weaver.getHealth());
        } finally {
            discardNear(level, RealmBossEntity.class, altar, 64);
            // Lightning bolts near the altar are discarded along with the boss.
            discardNear(level, LightningBolt.class, altar, 64);
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }

    @Test
    void altarWaitsThirtySecondsForAVanishedBossBeforeItIsFreeAgain() {
        ServerLevel level = overworld();
        BlockPos altar = place(level, 10360, 0, ModBlocks.SHADOW_ALTAR);
        ServerPlayer player = player();
        Saved saved = moveTo(altar, 4);
        try {
            use(altar, new ItemStack(ModItems.UMBRAL_SIGIL, 2));
            // After 101 ticks the king is summoned, and it is then discarded without being killed.
            tick(101);
            discardNear(level, RealmBossEntity.class, altar, 20);
            // 560 ticks later the altar still refuses the sigil, so the count stays 1. After 40
            // more ticks, 600 in all (30 seconds at 20 ticks per second), it takes the sigil.
            tick(560);
            use(altar, player.getMainHandItem());
            assertEquals(1, player.getMainHandItem().getCount());
            tick(40);
            use(altar, player.getMainHandItem());
            assertTrue(player.getMainHandItem().isEmpty());
        } finally {
            level.setBlock(altar, Blocks.AIR.defaultBlockState(), 3);
            tick(1);
            discardNear(level, RealmBossEntity.class, altar, 64);
            saved.restore(player);
        }
    }
}
