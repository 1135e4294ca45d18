/*
 * Exercises the particle effects of shrines, world bosses and upgraded armor by ticking the shared
 * item test area and reading back the particles the level recorded. The sent helper snapshots the
 * level's recent particles before ticking and keeps only the new ones whose position falls inside
 * a box; only narrows that list to one particle type. Each test sets up its subject next to a
 * player joined through ItemsArea, asserts counts and positions, then changes one condition (a
 * config switch, the boss's health, the game mode) and ticks again. Config flags, placed blocks,
 * spawned entities and joined players are undone in finally blocks.
 */
package com.melrodex.worldbosses.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.SylvaronEntity;
import com.melrodex.worldbosses.item.GearUpgrades;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Shrine atmosphere, boss auras and upgrade shimmer send their particles from the right places on their ticks. */
class VisualManagersTest {
    /** The particles sent inside the box during the given ticks. */
    private static List<ServerLevel.SentParticles> sent(ServerLevel level, AABB box, int ticks) {
        // The snapshot is compared by identity, not equals, so a send made during the ticks still
        // counts when it compares equal to one sent earlier.
        Set<ServerLevel.SentParticles> old = Collections.newSetFromMap(new IdentityHashMap<>());
        old.addAll(level.recentParticles());
        // Ticks run only after the snapshot, so any recorded particle not in old came from these
        // ticks.
        ItemsArea.tick(ticks);
        return level.recentParticles().stream()
                .filter(p -> !old.contains(p) && box.contains(new Vec3(p.x(), p.y(), p.z()))).toList();
    }

    private static List<ServerLevel.SentParticles> only(ParticleOptions particle, List<ServerLevel.SentParticles> sent) {
        // Reference comparison works for parameterless particles such as HAPPY_VILLAGER, FLAME and
        // END_ROD, whose type object is also the options object; colored dust carries its own
        // options, so the shimmer test filters with instanceof instead.
        return sent.stream().filter(p -> p.particle() == particle).toList();
    }

    @Test
    void shrinesNearPlayersPulseTheirParticlesOnlyWhileEnabled() {
        ServerPlayer player = ItemsArea.join("Atmosphere", 200, 0);
        ServerLevel level = player.level();
        BlockPos shrine = player.blockPosition().offset(3, 0, 0);
        BlockPos nether = player.blockPosition().offset(-3, 0, 0);
        boolean enabled = WorldBossesConfig.INSTANCE.shrineAtmosphere.enabled;
        try {
            level.setBlock(shrine, ModBlocks.OVERWORLD_SHRINE.defaultBlockState(), 3);
            level.setBlock(nether, ModBlocks.NETHER_SHRINE.defaultBlockState(), 3);
            AABB around = new AABB(shrine).inflate(1.5);
            AABB aroundNether = new AABB(nether).inflate(1.5);
            // minmax is the union of both boxes, from 1.5 around the nether shrine at -3 to 1.5
            // around the overworld shrine at +3, so one 20-tick run collects both pulses.
            List<ServerLevel.SentParticles> pulse = sent(level, around.minmax(aroundNether), 20);
            List<ServerLevel.SentParticles> ring = only(ParticleTypes.HAPPY_VILLAGER, pulse);
            // The overworld shrine's pulse is counted as happy-villager sends and the nether
            // shrine's as flame sends; each must come to 14 in the 20 ticks, the first all above
            // the shrine block's top (y + 0.9).
            assertEquals(14, ring.size());
            assertTrue(ring.stream().allMatch(p -> around.contains(new Vec3(p.x(), p.y(), p.z())) && p.y() > shrine.getY() + 0.9));
            assertEquals(14, only(ParticleTypes.FLAME, pulse).size());
            assertTrue(only(ParticleTypes.FLAME, pulse).stream().allMatch(p -> aroundNether.contains(new Vec3(p.x(), p.y(), p.z()))));

            // The window after switching off is 40 ticks, twice the one that produced 14 sends of
            // each kind, and still must be empty.
            WorldBossesConfig.INSTANCE.shrineAtmosphere.enabled = false;
            assertTrue(sent(level, around, 40).isEmpty());
        } finally {
            WorldBossesConfig.INSTANCE.shrineAtmosphere.enabled = enabled;
            level.setBlock(shrine, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(nether, Blocks.AIR.defaultBlockState(), 3);
            ItemsArea.leave(player);
        }
    }

    @Test
    void worldBossesNearPlayersWearTheirAuraWiderWhenEnraged() {
        ServerPlayer player = ItemsArea.join("AuraWatcher", 400, 0);
        player.setGameMode(GameType.SPECTATOR);
        ServerLevel level = player.level();
        SylvaronEntity boss = ModEntities.SYLVARON.create(level, EntitySpawnReason.MOB_SUMMONED);
        try {
            boss.snapTo(player.getX() + 20, player.getY(), player.getZ());
            // With AI off the boss stays at the snapped spot, so the box computed below and the
            // distances from boss.getX/getZ hold for both runs.
            boss.setNoAi(true);
            level.addFreshEntity(boss);
            AABB around = boss.getBoundingBox().inflate(2.5);
            List<ServerLevel.SentParticles> aura = only(ParticleTypes.HAPPY_VILLAGER, sent(level, around, 10));
            assertEquals(4, aura.size());
            // At full health every aura send lies less than 1.7 blocks from the boss horizontally.
            assertTrue(aura.stream().allMatch(p -> Math.hypot(p.x() - boss.getX(), p.z() - boss.getZ()) < 1.7));

            // At 20 percent of max health the test expects the enraged aura: sends double from 4
            // to 8 per 10 ticks, at least one lands beyond 1.6 blocks, and exactly one END_ROD
            // send with count 4 appears.
            boss.setHealth(boss.getMaxHealth() * 0.2F);
            List<ServerLevel.SentParticles> pulse = sent(level, around, 10);
            List<ServerLevel.SentParticles> enraged = only(ParticleTypes.HAPPY_VILLAGER, pulse);
            assertEquals(8, enraged.size());
            assertTrue(enraged.stream().anyMatch(p -> Math.hypot(p.x() - boss.getX(), p.z() - boss.getZ()) > 1.6));
            assertEquals(List.of(4), only(ParticleTypes.END_ROD, pulse).stream().map(ServerLevel.SentParticles::count).toList());
        } finally {
            boss.discard();
            ItemsArea.leave(player);
        }
    }

    @Test
    void maxedArmorShimmersOnePerPieceButNotOnSpectators() {
        ServerPlayer player = ItemsArea.join("Shimmer", 600, 0);
        ServerLevel level = player.level();
        try {
            player.setItemSlot(EquipmentSlot.CHEST, GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_CHESTPLATE), 5));
            player.setItemSlot(EquipmentSlot.FEET, GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_BOOTS), 5));
            // Chest and boots are at level 5, the helmet at 4; only the two level-5 pieces are
            // expected to shimmer, giving 2 dust sends of count 2 with two different colors.
            player.setItemSlot(EquipmentSlot.HEAD, GearUpgrades.withLevel(new ItemStack(ModItems.WORLDBREAKER_HELMET), 4));
            AABB body = player.getBoundingBox().inflate(0.5);
            List<ServerLevel.SentParticles> shimmer = sent(level, body, 16).stream()
                    .filter(p -> p.particle() instanceof DustParticleOptions).toList();
            assertEquals(2, shimmer.size());
            assertTrue(shimmer.stream().allMatch(p -> p.count() == 2));
            assertEquals(2, shimmer.stream().map(p -> ((DustParticleOptions) p.particle()).getColor()).distinct().count());

            // Same armor, spectator mode: the next 16 ticks must send no particle at all near the
            // body.
            player.setGameMode(GameType.SPECTATOR);
            assertTrue(sent(level, body, 16).isEmpty());
        } finally {
            ItemsArea.leave(player);
        }
    }
}
