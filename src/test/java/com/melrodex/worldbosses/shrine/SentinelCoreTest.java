/*
 * Drives the server tick by tick around a placed sentinel core and checks what the core does,
 * using entity searches and the core's saved data. The first test expects one Shard Sentinel to
 * appear at its post and stay the only one there. When dragged away, it must be back at its post
 * after one tick. Its death must store a respawn time RESPAWN_TICKS after the kill. The second
 * test expects no spawn while the player stands 20 blocks east, or 40 blocks east on Peaceful, and
 * a spawn once the difficulty returns. Each test works in its own x column and its finally block
 * removes sentinels and the core and restores the player.
 */
package com.melrodex.worldbosses.shrine;

import static com.melrodex.worldbosses.shrine.ShrineTests.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.melrodex.worldbosses.block.entity.SentinelCoreBlockEntity;
import com.melrodex.worldbosses.entity.elite.ShardSentinelEntity;
import com.melrodex.worldbosses.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The core's ticker keeps one Shard Sentinel at the core; its death starts the respawn pause. */
class SentinelCoreTest {

    /**
     * Reads the pause end by saving the core's block entity into a fresh tag; -1 stands in when
     * the "respawn_at" key is absent, so an unset pause fails the equality check instead of
     * throwing.
     */
    private static long savedRespawnAt(ServerLevel level, BlockPos core) {
        TagValueOutput output = TagValueOutput.createWithoutContext();
        level.getBlockEntity(core).saveWithoutMetadata(output);
        return output.buildResult().getLongOr("respawn_at", -1L);
    }

    @Test
    void coreKeepsOneSentinelAndItsDeathStartsThePause() {
        ServerLevel level = overworld();
        BlockPos core = place(level, 10700, 0, ModBlocks.SENTINEL_CORE);
        ServerPlayer player = player();
        // The player stands 40 blocks east, the same distance at which the second test sees a
        // sentinel appear.
        Saved saved = moveTo(core, 40);
        try {
            List<ShardSentinelEntity> sentinels = List.of();
            // Polls at most 40 ticks and stops on the first tick a sentinel is found, so the test
            // does not depend on the exact spawn delay.
            for (int i = 0; i < 40 && sentinels.isEmpty(); i++) {
                tick(1);
                sentinels = near(level, ShardSentinelEntity.class, core, 40);
            }
            assertEquals(1, sentinels.size());
            ShardSentinelEntity sentinel = sentinels.getFirst();
            // It appears four blocks south of the core.
            assertTrue(sentinel.position().closerThan(Vec3.atBottomCenterOf(core.south(4)), 0.5));
            // After 80 more ticks the very same entity must still be the only one, so the core
            // does not add a second while one is alive.
            tick(80);
            assertEquals(List.of(sentinel), near(level, ShardSentinelEntity.class, core, 40));
            // Bound to the core: dragged too far, it is pulled back to its post.
            sentinel.teleportTo(core.getX() + 50.5, core.getY(), core.getZ() + 0.5);
            tick(1);
            assertTrue(sentinel.position().closerThan(Vec3.atBottomCenterOf(core.south(4)), 0.5));

            // 1.0E6 damage from a player attack kills the sentinel in one hit.
            sentinel.hurtServer(level, level.damageSources().playerAttack(player), 1.0E6F);
            // The game time is read on the same tick as the kill, so the stored respawn time must
            // equal it plus RESPAWN_TICKS exactly.
            long deathTime = level.getGameTime();
            assertEquals(deathTime + SentinelCoreBlockEntity.RESPAWN_TICKS, savedRespawnAt(level, core));
            // No sentinel 120 ticks later means the pause must last longer than 120 ticks.
            tick(120);
            assertTrue(near(level, ShardSentinelEntity.class, core, 40).isEmpty());
        } finally {
            // A 64-block radius also catches a sentinel left beyond the 40-block search box, such
            // as one dragged 50 blocks away.
            discardNear(level, ShardSentinelEntity.class, core, 64);
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(core, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }

    @Test
    void coreWaitsWhileAPlayerIsNearOrTheWorldIsPeaceful() {
        ServerLevel level = overworld();
        BlockPos core = place(level, 10760, 0, ModBlocks.SENTINEL_CORE);
        ServerPlayer player = player();
        Saved saved = moveTo(core, 20);
        // The original difficulty is also reset in finally, so a failed assertion does not leave
        // the world on Peaceful.
        Difficulty difficulty = level.getDifficulty();
        try {
            tick(80);
            assertTrue(near(level, ShardSentinelEntity.class, core, 40).isEmpty());
            // Moving from 20 to 40 blocks east removes the distance block, so only Peaceful can
            // still hold the spawn back.
            player.teleportTo(core.getX() + 40.5, core.getY(), core.getZ() + 0.5);
            level.setDifficulty(Difficulty.PEACEFUL);
            tick(80);
            assertTrue(near(level, ShardSentinelEntity.class, core, 40).isEmpty());
            level.setDifficulty(difficulty);
            // With the player still 40 blocks east and the difficulty back, one sentinel must
            // appear within 40 ticks.
            tick(40);
            assertEquals(1, near(level, ShardSentinelEntity.class, core, 40).size());
        } finally {
            level.setDifficulty(difficulty);
            discardNear(level, ShardSentinelEntity.class, core, 64);
            level.setBlock(core, Blocks.AIR.defaultBlockState(), 3);
            saved.restore(player);
        }
    }
}
