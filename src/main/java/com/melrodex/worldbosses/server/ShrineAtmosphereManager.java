/*
 * Emits periodic particle rings and occasional sounds around shrine blocks near online players. A
 * server end-tick handler counts ticks while the feature is enabled. Every scan interval, it
 * searches a box around each player for the four shrine blocks listed in the enum. A per-pulse set
 * of dimension-and-position keys makes sure each shrine is decorated only once per pulse, even
 * when several players' boxes overlap. The enum supplies each shrine's particle pair, speeds and
 * sound pitch.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModBlocks;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;

public final class ShrineAtmosphereManager {
    private static final Random RANDOM = new Random();
    /**
     * This counter increments only while the config is enabled, so pulses are spaced by enabled
     * ticks.
     */
    private static int tickCounter;

    private ShrineAtmosphereManager() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ShrineAtmosphereManager::tick);
        WorldBosses.LOGGER.info("Registered World Bosses shrine atmosphere manager.");
    }

    private static void tick(MinecraftServer server) {
        WorldBossesConfig.ShrineAtmosphereConfig config = WorldBossesConfig.INSTANCE.shrineAtmosphere;
        if (config == null || !config.enabled) {
            return;
        }

        tickCounter++;
        // The interval has a floor of 10 ticks. A configured value of 5 therefore pulses every 10
        // ticks.
        int interval = Math.max(10, config.scanIntervalTicks);
        if (tickCounter % interval != 0) {
            return;
        }

        // A fresh set is created for each pulse, so every shrine is decorated again on the next
        // pulse.
        Set<String> processedThisPulse = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            scanAroundPlayer(player.level(), player.blockPosition(), config, processedThisPulse);
        }
    }

    private static void scanAroundPlayer(
            ServerLevel level,
            BlockPos center,
            WorldBossesConfig.ShrineAtmosphereConfig config,
            Set<String> processedThisPulse
    ) {
        // The minimum radii give a 9×9×5 box of 405 block lookups per player. Radii of 8 and 4
        // would give 17×17×9, or 2601 lookups.
        int horizontalRadius = Math.max(4, config.scanHorizontalRadius);
        int verticalRadius = Math.max(2, config.scanVerticalRadius);

        for (int x = -horizontalRadius; x <= horizontalRadius; x++) {
            for (int y = -verticalRadius; y <= verticalRadius; y++) {
                for (int z = -horizontalRadius; z <= horizontalRadius; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    ShrineAmbienceKind kind = ShrineAmbienceKind.fromBlock(level.getBlockState(pos).getBlock());
                    if (kind == null) {
                        continue;
                    }

                    // The dimension is part of the key, so identical coordinates in different
                    // dimensions are treated as different shrines.
                    String key = level.dimension().toString() + ":" + pos.getX() + ":" + pos.getY() + ":" + pos.getZ();
                    // Set.add returns false for a key that is already present, which skips shrines
                    // already handled by another player's scan.
                    if (!processedThisPulse.add(key)) {
                        continue;
                    }

                    spawnShrineAmbience(level, pos, kind, config);
                }
            }
        }
    }

    private static void spawnShrineAmbience(
            ServerLevel level,
            BlockPos pos,
            ShrineAmbienceKind kind,
            WorldBossesConfig.ShrineAtmosphereConfig config
    ) {
        // The floor of 1 keeps the angle division below from dividing by zero.
        int particles = Math.max(1, config.particlesPerPulse);
        double centerX = pos.getX() + 0.5D;
        double centerY = pos.getY() + 1.15D;
        double centerZ = pos.getZ() + 0.5D;

        // Game time rotates the ring between pulses by 0.075 rad per tick. With a 20-tick
        // interval, the ring turns 1.5 rad per pulse.
        double spin = level.getGameTime() * 0.075D;
        for (int i = 0; i < particles; i++) {
            // Points are evenly spaced around the circle. With 8 particles, for example, they sit
            // 45° apart.
            double angle = spin + (Math.PI * 2.0D * i / particles);
            // The radius cycles 0.85, 1.03, 1.21, 1.39 as i goes through i % 4, which staggers the
            // ring.
            double radius = 0.85D + (0.18D * (i % 4));
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            double y = centerY + 0.12D * Math.sin(spin + i);

            level.sendParticles(kind.primaryParticle(), x, y, z, 1, 0.025D, 0.04D, 0.025D, kind.primarySpeed());
            // The secondary particle is added at every other point, slightly above the primary
            // one.
            if (i % 2 == 0) {
                level.sendParticles(kind.secondaryParticle(), x, y + 0.10D, z, 1, 0.035D, 0.055D, 0.035D, kind.secondarySpeed());
            }
        }

        level.sendParticles(kind.secondaryParticle(), centerX, centerY + 0.35D, centerZ, 2, 0.18D, 0.18D, 0.18D, kind.secondarySpeed());

        // A sound plays with a 1-in-soundChancePerPulse chance, for example 25% when the value is
        // 4. The floor of 1 keeps the nextInt bound positive.
        if (config.ambientSounds && RANDOM.nextInt(Math.max(1, config.soundChancePerPulse)) == 0) {
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.18F, kind.soundPitch());
        }
    }

    private enum ShrineAmbienceKind {
        OVERWORLD(ModBlocks.OVERWORLD_SHRINE, ParticleTypes.HAPPY_VILLAGER, ParticleTypes.END_ROD, 0.0D, 0.010D, 1.45F),
        NETHER(ModBlocks.NETHER_SHRINE, ParticleTypes.FLAME, ParticleTypes.LAVA, 0.020D, 0.010D, 0.65F),
        END(ModBlocks.END_SHRINE, ParticleTypes.PORTAL, ParticleTypes.END_ROD, 0.070D, 0.010D, 1.05F),
        PRIMORDIAL(ModBlocks.PRIMORDIAL_NEXUS_SHRINE, ParticleTypes.END_ROD, ParticleTypes.PORTAL, 0.020D, 0.090D, 0.85F);

        private final Block shrineBlock;
        private final SimpleParticleType primaryParticle;
        private final SimpleParticleType secondaryParticle;
        private final double primarySpeed;
        private final double secondarySpeed;
        private final float soundPitch;

        ShrineAmbienceKind(
                Block shrineBlock,
                SimpleParticleType primaryParticle,
                SimpleParticleType secondaryParticle,
                double primarySpeed,
                double secondarySpeed,
                float soundPitch
        ) {
            this.shrineBlock = shrineBlock;
            this.primaryParticle = primaryParticle;
            this.secondaryParticle = secondaryParticle;
            this.primarySpeed = primarySpeed;
            this.secondarySpeed = secondarySpeed;
            this.soundPitch = soundPitch;
        }

        /**
         * Does a linear identity comparison over all four kinds. It returns null for any
         * non-shrine block, and scanAroundPlayer skips those.
         */
        private static ShrineAmbienceKind fromBlock(Block block) {
            for (ShrineAmbienceKind kind : values()) {
                if (kind.shrineBlock == block) {
                    return kind;
                }
            }
            return null;
        }

        private SimpleParticleType primaryParticle() {
            return primaryParticle;
        }

        private SimpleParticleType secondaryParticle() {
            return secondaryParticle;
        }

        private double primarySpeed() {
            return primarySpeed;
        }

        private double secondarySpeed() {
            return secondarySpeed;
        }

        private float soundPitch() {
            return soundPitch;
        }
    }
}
