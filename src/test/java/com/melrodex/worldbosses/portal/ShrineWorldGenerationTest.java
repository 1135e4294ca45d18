/*
 * Checks the shrine generator end to end in the overworld of the shared test host. predicted asks
 * findNearestShrine for the candidate spot near an origin and requires that nothing is built there
 * yet; the tests then let server ticks build it around a standing player, call
 * findOrCreateNearestShrine directly, or spoil the ground so the candidate is dropped. Origins lie
 * at the portal area's X at separate Z offsets (0, 3000, -3000, 20000). Config switches and the
 * player are put back in finally blocks.
 */
package com.melrodex.worldbosses.portal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.world.ShrineWorldGenerator;
import com.melrodex.worldbosses.world.ShrineWorldGenerator.ShrineLocationResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

/** Shrines built on END_SERVER_TICK near players, remembered on disk, found by the lookups. */
class ShrineWorldGenerationTest {

    private static ShrineLocationResult predicted(ServerLevel level, BlockPos origin) {
        // An empty result fails the test here; the generated check means the test starts before
        // any shrine exists at this spot.
        ShrineLocationResult result = ShrineWorldGenerator.findNearestShrine(level, origin, "overworld").orElseThrow();
        assertFalse(result.generated(), "no shrine is built there yet");
        return result;
    }

    /** Loads the chunks within radius chunks of pos, as the game does around a player. */
    private static void load(ServerLevel level, BlockPos pos, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            // Shifting by 4 turns a block coordinate into its chunk coordinate; radius 5 loads an
            // 11 by 11 square, e.g. x 40000 is chunk 2500, so chunks 2495 to 2505 load.
            for (int dz = -radius; dz <= radius; dz++) level.getChunkAt((pos.getX() >> 4) + dx, (pos.getZ() >> 4) + dz);
        }
    }

    @Test
    void aShrineRisesNearThePlayerAndIsRemembered() throws Exception {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer player = TestHost.get().player();
        ServerLevel overworld = server.overworld();
        PortalArea.PlayerState saved = PortalArea.PlayerState.of(player);
        WorldBossesConfig.WorldGenerationConfig config = WorldBossesConfig.INSTANCE.worldGeneration;
        try {
            // Messages are turned on so the awakening line can be checked below.
            WorldBossesConfig.INSTANCE.messages.worldGenerationMessages = true;
            BlockPos candidate = predicted(overworld, new BlockPos(PortalArea.X, 64, 0)).pos();
            int before = player.receivedMessages().size();
            player.snapTo(candidate.getX() + 0.5, 64, candidate.getZ() + 0.5);
            // The shrine is expected to be built by server ticks while the player stands on the
            // candidate, polled for up to 100 ticks.
            assertTrue(PortalArea.tickUntil(server, 100, () -> ShrineWorldGenerator.findNearestShrine(overworld, candidate, "overworld")
                    .filter(ShrineLocationResult::generated).isPresent()));
            // Looked up again from the candidate, since the built shrine's position is not taken
            // to equal the candidate's.
            BlockPos shrine = ShrineWorldGenerator.findNearestShrine(overworld, candidate, "overworld").orElseThrow().pos();
            assertTrue(overworld.getBlockState(shrine).is(ModBlocks.OVERWORLD_SHRINE));
            assertEquals(64, shrine.getY(), "on the ground, not in it");
            assertTrue(ShrineWorldGenerator.isGeneratedShrine(overworld, shrine));
            assertTrue(TestHost.messagesSince(player, before).contains("A Overworld Boss Shrine has awakened nearby."));
            Path file = server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("worldbosses_shrines.json");
            String saved2 = Files.readString(file);
            // The record is read as text under the world's data folder; it must hold both
            // coordinates in "key": value form and the OVERWORLD type name.
            assertTrue(saved2.contains("\"x\": " + shrine.getX()) && saved2.contains("\"z\": " + shrine.getZ()) && saved2.contains("OVERWORLD"));

            // Switched off, the generator predicts nothing.
            config.enabled = false;
            // The two-argument lookup, with no type id, must give nothing while generation is off.
            assertEquals(Optional.empty(), ShrineWorldGenerator.findNearestShrine(overworld, new BlockPos(PortalArea.X, 64, 20000)));
        } finally {
            // Both switches are set to fixed values here, not to what they were before the test.
            WorldBossesConfig.INSTANCE.messages.worldGenerationMessages = false;
            config.enabled = true;
            saved.restore(player);
        }
    }

    @Test
    void findOrCreateWaitsForLoadedGroundThenBuildsThere() {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer player = TestHost.get().player();
        ServerLevel overworld = server.overworld();
        BlockPos origin = new BlockPos(PortalArea.X, 64, 3000);
        BlockPos candidate = predicted(overworld, origin).pos();

        // The chunks around the candidate are not loaded yet, so the call returns the candidate
        // unbuilt instead of building.
        ShrineLocationResult waiting = ShrineWorldGenerator.findOrCreateNearestShrine(overworld, origin, "overworld", player).orElseThrow();
        assertFalse(waiting.generated());
        assertEquals(candidate, waiting.pos());

        // After the 11 by 11 square of chunks is loaded, the same call builds the shrine at loaded
        // ground.
        load(overworld, candidate, 5);
        ShrineLocationResult built = ShrineWorldGenerator.findOrCreateNearestShrine(overworld, origin, "overworld", player).orElseThrow();
        assertTrue(built.generated());
        assertTrue(overworld.getBlockState(built.pos()).is(ModBlocks.OVERWORLD_SHRINE));
        assertEquals("overworld", built.shrineTypeId());
    }

    @Test
    void unsafeGroundFailsTheCandidateAndTheRegionMovesOn() {
        MinecraftServer server = TestHost.get().server();
        ServerPlayer player = TestHost.get().player();
        ServerLevel overworld = server.overworld();
        WorldBossesConfig.WorldGenerationConfig config = WorldBossesConfig.INSTANCE.worldGeneration;
        PortalArea.PlayerState saved = PortalArea.PlayerState.of(player);
        try {
            config.stabilizeShrineTerrain = false;
            BlockPos candidate = predicted(overworld, new BlockPos(PortalArea.X, 64, -3000)).pos();
            load(overworld, candidate, 5);
            // A chest in the floor is someone's: no shrine may replace it.
            overworld.setBlock(new BlockPos(candidate.getX(), 63, candidate.getZ()), Blocks.CHEST.defaultBlockState(), 3);
            player.snapTo(candidate.getX() + 0.5, 64, candidate.getZ() + 0.5);
            // Polls until the nearest shrine seen from the candidate lies elsewhere, meaning the
            // candidate was failed and the region moved on; orElseThrow fails the test if nothing
            // is found at all.
            assertTrue(PortalArea.tickUntil(server, 100, () -> !ShrineWorldGenerator.findNearestShrine(overworld, candidate, "overworld")
                    .orElseThrow().pos().equals(candidate)));
            // Scans y 60 to 79 of the candidate's column so a shrine placed at any height there is
            // caught.
            for (int y = 60; y < 80; y++) {
                assertFalse(overworld.getBlockState(new BlockPos(candidate.getX(), y, candidate.getZ())).is(ModBlocks.OVERWORLD_SHRINE));
            }
        } finally {
            // Stabilization is set back to true regardless of its value before the test.
            config.stabilizeShrineTerrain = true;
            saved.restore(player);
        }
    }
}
