/*
 * Checks where realm mobs may appear in the Worldbreaker, through the game's spawn placement rules
 * and, in two tests, through real natural spawning with doMobSpawning on. Tests that change shared
 * state (config fields, the config file, difficulty, the game rule, stone platforms, the player)
 * save it first and put it back in finally. allowed asks the placement rules of a type with a
 * fixed seed, and the platforms from RealmArea set positions at y 220 in the middle of a chosen
 * biome cell. Each test's mobs are discarded at the end so later tests start from an empty area.
 */
package com.melrodex.worldbosses.realm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.realm.DarkSlimeEntity;
import com.melrodex.worldbosses.entity.realm.StormSpiritEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Realm mobs appear where the realm's generation and spawn rules put them. */
class RealmSpawningTest {
    private static boolean allowed(EntityType<?> type, ServerLevel level, EntitySpawnReason reason, BlockPos pos) {
        // The random source is seeded with 7, so any random part of a rule answers the same way on
        // every run.
        return SpawnPlacements.checkSpawnRules(type, level, reason, pos, RandomSource.create(7));
    }

    @Test
    void newRealmChunksGetTheCreaturesOfTheirBiomeStandingOnTheirGround() {
        ServerLevel realm = RealmArea.realm();
        // The box spans 384 by 384 blocks of realm, three cells wide along x starting at the
        // Umbral Depths column.
        AABB area = new AABB(49920, 0, 3072, 50304, 256, 3456);
        try {
            // Loading the chunks runs their generation; 49920 >> 4 = 3120 to 50304 >> 4 = 3144 and
            // 192 to 216 make 24 by 24 chunks.
            for (int cx = 49920 >> 4; cx < 50304 >> 4; cx++) for (int cz = 3072 >> 4; cz < 3456 >> 4; cz++) realm.getChunkAt(cx, cz);
            List<Mob> born = realm.getEntitiesOfClass(Mob.class, area, mob -> !mob.isPersistenceRequired());
            // At least five such mobs must be present across those chunks.
            assertTrue(born.size() >= 5, born.toString());
            for (Mob mob : born) {
                // Each stands where its own natural spawn rule (its biome, ground under it) lets it.
                assertEquals(MobCategory.CREATURE, mob.getType().getCategory(), mob.toString());
                assertTrue(SpawnPlacements.isSpawnPositionOk(mob.getType(), realm, mob.blockPosition())
                        && allowed(mob.getType(), realm, EntitySpawnReason.NATURAL, mob.blockPosition()), mob.toString());
            }
        } finally {
            RealmArea.discardAll(realm, area);
        }
    }

    @Test
    void stormSpiritsKeepToTheRealmSpawningConfig() {
        ServerLevel realm = RealmArea.realm();
        WorldBossesConfig.RealmSpawningConfig config = WorldBossesConfig.INSTANCE.realmSpawning;
        double chance = config.stormSpiritSpawnChance;
        int maxNearby = config.stormSpiritMaxNearby, safeRadius = config.stormSpiritPortalSafeRadius;
        // HEIGHTS_X + 64 and z 64 are the middle of the Celestial Heights cell, and MEADOWS_X + 64
        // the middle of the Shattered Meadows cell.
        BlockPos heights = RealmArea.platform(realm, new BlockPos(RealmArea.HEIGHTS_X + 64, 220, 64));
        BlockPos meadows = RealmArea.platform(realm, new BlockPos(RealmArea.MEADOWS_X + 64, 220, 64));
        EntityType<StormSpiritEntity> spirit = ModEntities.STORM_SPIRIT;
        try {
            // A chance of 1.0 takes the random share out of the rule, so only place, count and
            // portals decide below.
            config.stormSpiritSpawnChance = 1.0;
            config.stormSpiritMaxNearby = 3;
            config.stormSpiritPortalSafeRadius = 64;
            assertTrue(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights));
            assertFalse(allowed(spirit, realm, EntitySpawnReason.NATURAL, meadows), "outside the Celestial Heights");
            assertTrue(allowed(spirit, realm, EntitySpawnReason.SPAWN_ITEM_USE, meadows), "eggs spawn anywhere");

            config.stormSpiritSpawnChance = 0.0;
            // At chance 0.0 chunk generation is refused too, but a command spawn still passes.
            assertFalse(allowed(spirit, realm, EntitySpawnReason.CHUNK_GENERATION, heights));
            assertTrue(allowed(spirit, realm, EntitySpawnReason.COMMAND, heights), "the share limits only natural spawns");
            config.stormSpiritSpawnChance = 1.0;

            // Three spirits at x offsets 0, 8 and 16, ten blocks up, fill the limit of 3 around
            // heights.
            for (int i = 0; i < 3; i++) spirit.spawn(realm, heights.offset(i * 8, 10, 0), EntitySpawnReason.COMMAND);
            assertFalse(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights), "three spirits are near");
            RealmArea.discardAll(realm, new AABB(heights).inflate(60));
            assertTrue(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights));

            WorldbreakerPortalData portals = WorldbreakerPortalData.get(realm);
            portals.add(heights.offset(40, 0, 40));
            // The portal sits 40 blocks east and 40 south, about 56.6 blocks off: inside a radius
            // of 64, outside one of 50.
            assertFalse(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights), "a portal 56 blocks away");
            config.stormSpiritPortalSafeRadius = 50;
            assertTrue(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights));
            portals.findClosest(realm, heights, 64, realm.getWorldBorder());

            realm.setDifficulty(Difficulty.PEACEFUL);
            // Peaceful refuses the spirit even for a command spawn.
            assertFalse(allowed(spirit, realm, EntitySpawnReason.COMMAND, heights));
        } finally {
            realm.setDifficulty(Difficulty.NORMAL);
            config.stormSpiritSpawnChance = chance;
            config.stormSpiritMaxNearby = maxNearby;
            config.stormSpiritPortalSafeRadius = safeRadius;
            RealmArea.clearPlatform(realm, heights);
            RealmArea.clearPlatform(realm, meadows);
            RealmArea.discardAll(realm, new AABB(heights).inflate(60));
        }
    }

    @Test
    void darkSlimesOnlyInTheDepthsNeverInPeacefulAndTheySplitIntoDarkSlimes() {
        ServerLevel realm = RealmArea.realm();
        // UMBRAL_X + 64 and z 64 are the middle of the Umbral Depths cell.
        BlockPos depths = RealmArea.platform(realm, new BlockPos(RealmArea.UMBRAL_X + 64, 220, 64));
        BlockPos meadows = RealmArea.platform(realm, new BlockPos(RealmArea.MEADOWS_X + 64, 220, 64));
        try {
            assertTrue(allowed(ModEntities.DARK_SLIME, realm, EntitySpawnReason.NATURAL, depths));
            assertFalse(allowed(ModEntities.DARK_SLIME, realm, EntitySpawnReason.NATURAL, meadows));
            realm.setDifficulty(Difficulty.PEACEFUL);
            assertFalse(allowed(ModEntities.DARK_SLIME, realm, EntitySpawnReason.NATURAL, depths));
            realm.setDifficulty(Difficulty.NORMAL);

            DarkSlimeEntity slime = ModEntities.DARK_SLIME.spawn(realm, depths, EntitySpawnReason.COMMAND);
            slime.setSize(2, true);
            slime.hurtServer(realm, realm.damageSources().generic(), 100.0F);
            // Twenty-five ticks outlast the 20-tick death of the killed slime, after which its
            // children are in the world.
            RealmArea.tick(25);
            List<DarkSlimeEntity> children = realm.getEntitiesOfClass(DarkSlimeEntity.class, new AABB(depths).inflate(8), e -> e.isAlive());
            // At least two live children within eight blocks, each a dark slime of size 1.
            assertTrue(children.size() >= 2 && children.stream().allMatch(c -> c.getSize() == 1), children.toString());
        } finally {
            realm.setDifficulty(Difficulty.NORMAL);
            RealmArea.clearPlatform(realm, depths);
            RealmArea.clearPlatform(realm, meadows);
            RealmArea.discardAll(realm, new AABB(depths).inflate(16));
        }
    }

    @Test
    void withDoMobSpawningOnTheHeightsSpawnTheirMobsNaturallyAndStormSpiritsKeepTheNearbyLimit() {
        ServerLevel realm = RealmArea.realm();
        ServerPlayer player = RealmArea.player();
        RealmArea.PlayerState saved = RealmArea.PlayerState.of(player);
        WorldBossesConfig.RealmSpawningConfig config = WorldBossesConfig.INSTANCE.realmSpawning;
        double chance = config.stormSpiritSpawnChance;
        int maxNearby = config.stormSpiritMaxNearby, safeRadius = config.stormSpiritPortalSafeRadius;
        GameRules rules = RealmArea.server().getGameRules();
        boolean spawning = rules.getBoolean(GameRules.RULE_DOMOBSPAWNING);
        ResourceKey<Biome> heights = ResourceKey.create(Registries.BIOME, WorldBosses.id("celestial_heights"));
        int x = RealmArea.HEIGHTS_X + 64, z = 64; // the middle of a Celestial Heights cell is on its island
        AABB area = new AABB(x - 160, realm.getMinY(), z - 160, x + 160, realm.getMaxY(), z + 160);
        try {
            config.stormSpiritSpawnChance = 1.0;
            // A limit of 2 with no portal zone keeps only the nearby count in play for the
            // spirits.
            config.stormSpiritMaxNearby = 2;
            config.stormSpiritPortalSafeRadius = 0;
            // Loads thirteen by thirteen chunks around the cell's middle, six to each side of its
            // own chunk.
            for (int cx = (x >> 4) - 6; cx <= (x >> 4) + 6; cx++) for (int cz = (z >> 4) - 6; cz <= (z >> 4) + 6; cz++) realm.getChunkAt(cx, cz);
            RealmArea.discardAll(realm, area); // the chunks' own creatures go, so each mob seen below came naturally
            RealmArea.moveTo(player, realm, new BlockPos(x, realm.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z));
            player.setGameMode(GameType.CREATIVE);
            rules.set(GameRules.RULE_DOMOBSPAWNING, true);
            Set<Mob> seen = new HashSet<>();
            List<StormSpiritEntity> spirits = new ArrayList<>();
            int heightsMobs = 0;
            // Twelve hundred ticks give natural spawning a minute of game time.
            for (int tick = 0; tick < 1200; tick++) {
                RealmArea.tick(1);
                // The seen set lets each mob be checked once, on the first tick it appears in the
                // area.
                for (Mob mob : realm.getEntitiesOfClass(Mob.class, area, m -> !seen.contains(m))) {
                    seen.add(mob);
                    // Each is of its biome's list, 24 to 64 blocks (and a group's spread) from the player.
                    assertTrue(realm.getBiome(mob.blockPosition()).value().getMobSettings().getMobsToSpawn(mob.getType().getCategory())
                            .unwrap().stream().anyMatch(w -> w.value().type() == mob.getType()), mob.toString());
                    // Only horizontal distance counts; 20 to 75 leaves room around the 24 to 64
                    // noted above for a group's spread.
                    double distance = Math.hypot(mob.getX() - player.getX(), mob.getZ() - player.getZ());
                    assertTrue(distance > 20 && distance < 75, mob + " at " + distance);
                    if (realm.getBiome(mob.blockPosition()).is(heights)) heightsMobs++;
                    if (mob instanceof StormSpiritEntity spirit) {
                        // Fewer than the limit were within 48 blocks when it came (3 blocks kept for one tick's flight).
                        AABB near = new AABB(spirit.blockPosition()).inflate(45);
                        // Counts live earlier spirits whose boxes touch the 45-block box around
                        // the new one; fewer than the limit of 2 is required.
                        assertTrue(spirits.stream().filter(o -> o.isAlive() && o.getBoundingBox().intersects(near)).count() < 2, spirits.toString());
                        spirits.add(spirit);
                    }
                }
            }
            // A minute must bring at least four mobs standing in the Celestial Heights biome and
            // at least two storm spirits.
            assertTrue(heightsMobs >= 4 && spirits.size() >= 2, heightsMobs + " mobs, spirits " + spirits);
        } finally {
            rules.set(GameRules.RULE_DOMOBSPAWNING, spawning);
            config.stormSpiritSpawnChance = chance;
            config.stormSpiritMaxNearby = maxNearby;
            config.stormSpiritPortalSafeRadius = safeRadius;
            saved.restore(player);
            RealmArea.discardAll(realm, area);
        }
    }

    @Test
    void naturalMonsterSpawningInTheRealmStopsAtTheConfiguredMonsterCap() throws Exception {
        ServerLevel realm = RealmArea.realm();
        ServerPlayer player = RealmArea.player();
        RealmArea.PlayerState saved = RealmArea.PlayerState.of(player);
        GameRules rules = RealmArea.server().getGameRules();
        boolean spawning = rules.getBoolean(GameRules.RULE_DOMOBSPAWNING);
        Path file = FabricLoader.getInstance().getConfigDir().resolve("worldbosses.json");
        // The file's text is kept so it can be written back unchanged after the test.
        String text = Files.readString(file);
        int x = RealmArea.UMBRAL_X + 64, z = 64;
        AABB area = new AABB(x - 160, realm.getMinY(), z - 160, x + 160, realm.getMaxY(), z + 160);
        // Every natural spawn lands 24 to 68 blocks from the player; this box lies inside the area each spawn counts.
        AABB near = new AABB(x - 60, realm.getMinY(), z - 60, x + 60, realm.getMaxY(), z + 60);
        try {
            for (int cx = (x >> 4) - 6; cx <= (x >> 4) + 6; cx++) for (int cz = (z >> 4) - 6; cz <= (z >> 4) + 6; cz++) realm.getChunkAt(cx, cz);
            RealmArea.discardAll(realm, area);
            RealmArea.moveTo(player, realm, new BlockPos(x, realm.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z));
            player.setGameMode(GameType.CREATIVE);
            // The cap changes only if the file holds exactly "\"monsterCap\": 50"; the reload
            // command makes the server read it again.
            Files.writeString(file, text.replace("\"monsterCap\": 50", "\"monsterCap\": 2"));
            RealmArea.server().runCommand(player, "/worldbosses reload");
            rules.set(GameRules.RULE_DOMOBSPAWNING, true);
            int most = 0;
            // For 600 ticks no more than two monsters may ever stand in near, and the count must
            // reach two.
            for (int tick = 0; tick < 600; tick++) {
                RealmArea.tick(1);
                most = Math.max(most, monsters(realm, near));
                assertTrue(most <= 2, "over the cap at tick " + tick);
            }
            assertEquals(2, most);

            Files.writeString(file, text);
            RealmArea.server().runCommand(player, "/worldbosses reload");
            // With the original text back, another 600 ticks must put more than two monsters in
            // near.
            RealmArea.tick(600);
            assertTrue(monsters(realm, near) > 2);
        } finally {
            rules.set(GameRules.RULE_DOMOBSPAWNING, spawning);
            // The file is written back and reloaded even when an assertion fails, so later tests
            // see the usual cap.
            Files.writeString(file, text);
            RealmArea.server().runCommand(player, "/worldbosses reload");
            saved.restore(player);
            RealmArea.discardAll(realm, area);
        }
    }

    private static int monsters(ServerLevel level, AABB box) {
        // Counts only mobs of the MONSTER category, leaving the biome's creatures out of the cap
        // check.
        return level.getEntitiesOfClass(Mob.class, box, mob -> mob.getType().getCategory() == MobCategory.MONSTER).size();
    }
}
