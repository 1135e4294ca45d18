package com.melrodex.worldbosses.realm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.realm.DarkSlimeEntity;
import com.melrodex.worldbosses.entity.realm.StormSpiritEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J22: realm mobs appear where the realm's generation and spawn rules put them. */
class RealmSpawningTest {
    private static boolean allowed(EntityType<?> type, ServerLevel level, EntitySpawnReason reason, BlockPos pos) {
        return SpawnPlacements.checkSpawnRules(type, level, reason, pos, RandomSource.create(7));
    }

    @Test
    void newRealmChunksGetTheCreaturesOfTheirBiomeStandingOnTheirGround() {
        ServerLevel realm = RealmArea.realm();
        AABB area = new AABB(49920, 0, 3072, 50304, 256, 3456);
        try {
            for (int cx = 49920 >> 4; cx < 50304 >> 4; cx++) for (int cz = 3072 >> 4; cz < 3456 >> 4; cz++) realm.getChunkAt(cx, cz);
            List<Mob> born = realm.getEntitiesOfClass(Mob.class, area, mob -> !mob.isPersistenceRequired());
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
        BlockPos heights = RealmArea.platform(realm, new BlockPos(RealmArea.HEIGHTS_X + 64, 220, 64));
        BlockPos meadows = RealmArea.platform(realm, new BlockPos(RealmArea.MEADOWS_X + 64, 220, 64));
        EntityType<StormSpiritEntity> spirit = ModEntities.STORM_SPIRIT;
        try {
            config.stormSpiritSpawnChance = 1.0;
            config.stormSpiritMaxNearby = 3;
            config.stormSpiritPortalSafeRadius = 64;
            assertTrue(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights));
            assertFalse(allowed(spirit, realm, EntitySpawnReason.NATURAL, meadows), "outside the Celestial Heights");
            assertTrue(allowed(spirit, realm, EntitySpawnReason.SPAWN_ITEM_USE, meadows), "eggs spawn anywhere");

            config.stormSpiritSpawnChance = 0.0;
            assertFalse(allowed(spirit, realm, EntitySpawnReason.CHUNK_GENERATION, heights));
            assertTrue(allowed(spirit, realm, EntitySpawnReason.COMMAND, heights), "the share limits only natural spawns");
            config.stormSpiritSpawnChance = 1.0;

            for (int i = 0; i < 3; i++) spirit.spawn(realm, heights.offset(i * 8, 10, 0), EntitySpawnReason.COMMAND);
            assertFalse(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights), "three spirits are near");
            RealmArea.discardAll(realm, new AABB(heights).inflate(60));
            assertTrue(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights));

            WorldbreakerPortalData portals = WorldbreakerPortalData.get(realm);
            portals.add(heights.offset(40, 0, 40));
            assertFalse(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights), "a portal 56 blocks away");
            config.stormSpiritPortalSafeRadius = 50;
            assertTrue(allowed(spirit, realm, EntitySpawnReason.NATURAL, heights));
            portals.findClosest(realm, heights, 64, realm.getWorldBorder());

            realm.setDifficulty(Difficulty.PEACEFUL);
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
            RealmArea.tick(25);
            List<DarkSlimeEntity> children = realm.getEntitiesOfClass(DarkSlimeEntity.class, new AABB(depths).inflate(8), e -> e.isAlive());
            assertTrue(children.size() >= 2 && children.stream().allMatch(c -> c.getSize() == 1), children.toString());
        } finally {
            realm.setDifficulty(Difficulty.NORMAL);
            RealmArea.clearPlatform(realm, depths);
            RealmArea.clearPlatform(realm, meadows);
            RealmArea.discardAll(realm, new AABB(depths).inflate(16));
        }
    }
}
