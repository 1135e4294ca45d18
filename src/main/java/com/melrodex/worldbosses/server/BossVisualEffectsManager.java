/*
 * Draws a rotating particle ring around each live world boss near any online player, pulsing every
 * few server ticks. register hooks tick onto Fabric's end-of-server-tick event. tick gates on the
 * visual config and a shared static counter, scans a box around each player, and uses a per-pulse
 * UUID set so a boss near several players is drawn once. spawnBossAura takes ring size, height,
 * spin and particles from BossAuraKind, and widens and thickens the ring when the boss's health
 * fraction is at or below the enrage threshold.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.AstraelEntity;
import com.melrodex.worldbosses.entity.boss.AureonEntity;
import com.melrodex.worldbosses.entity.boss.ElyndraEntity;
import com.melrodex.worldbosses.entity.boss.MorvathEntity;
import com.melrodex.worldbosses.entity.boss.NekhrazEntity;
import com.melrodex.worldbosses.entity.boss.SylvaronEntity;
import com.melrodex.worldbosses.entity.boss.VarkhulEntity;
import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

public final class BossVisualEffectsManager {
    /**
     * Advanced only while visuals are enabled and never reset, so the pulse phase depends on how
     * many enabled ticks have passed.
     */
    private static int tickCounter;

    private BossVisualEffectsManager() {
    }

    /**
     * Each call adds another listener. Two listeners would advance the counter twice per server
     * tick.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(BossVisualEffectsManager::tick);
        WorldBosses.LOGGER.info("Registered World Bosses boss visual effects manager.");
    }

    private static void tick(MinecraftServer server) {
        WorldBossesConfig.BossVisualConfig config = WorldBossesConfig.INSTANCE.bossVisuals;
        if (config == null || !config.enabled) {
            return;
        }

        tickCounter++;
        // The interval is floored at 4 ticks. With 10, a pulse runs whenever the counter is a
        // multiple of 10.
        int interval = Math.max(4, config.particleIntervalTicks);
        if (tickCounter % interval != 0) {
            return;
        }

        // Rebuilt every pulse, so deduplication only spans the players scanned in this pulse.
        Set<UUID> processed = new HashSet<>();
        // The scan radius is floored at 16 and inflates the player's box on all three axes.
        double radius = Math.max(16.0D, config.playerScanRadius);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!(player.level() instanceof ServerLevel level)) {
                continue;
            }

            AABB scanBox = player.getBoundingBox().inflate(radius);
            for (WorldBossEntity boss : level.getEntitiesOfClass(WorldBossEntity.class, scanBox)) {
                // add returns false for a UUID already seen, which skips a boss that was found
                // through an earlier player.
                if (!boss.isAlive() || boss.isRemoved() || !processed.add(boss.getUUID())) {
                    continue;
                }
                spawnBossAura(level, boss, config);
            }
        }
    }

    private static void spawnBossAura(ServerLevel level, WorldBossEntity boss, WorldBossesConfig.BossVisualConfig config) {
        // A null kind, for any boss class without a listed aura, means no particles.
        BossAuraKind kind = BossAuraKind.fromBoss(boss);
        if (kind == null) {
            return;
        }

        // The health fraction is clamped to 0..1; a max health of zero or less counts as full
        // health.
        double healthPercent = boss.getMaxHealth() <= 0.0F ? 1.0D : Math.max(0.0D, Math.min(1.0D, boss.getHealth() / boss.getMaxHealth()));
        // The threshold is clamped to 0.05..0.95. With 0.3, a boss at 25% health is enraged.
        boolean enraged = config.enragePulse && healthPercent <= Math.max(0.05D, Math.min(0.95D, config.enrageHealthPercent));
        // There is at least one particle. For example, a base of 12 plus 8 extra gives 20 while
        // enraged.
        int particles = Math.max(1, config.particlesPerPulse + (enraged ? config.enrageExtraParticles : 0));
        // The angle advances with game time scaled by spinSpeed. The entity id shifts the phase,
        // so two bosses of one kind do not rotate in step.
        double time = level.getGameTime() * kind.spinSpeed() + boss.getId() * 0.19D;
        // Enrage widens the ring by 18%; Astrael's 2.75 becomes 3.245.
        double radius = kind.radius() * (enraged ? 1.18D : 1.0D);
        double centerY = boss.getEyeY() - kind.verticalOffset();

        // Particles are evenly spaced, 20 of them sitting 18 degrees apart. The ring radius
        // wobbles by ±0.18, and the height waves by verticalWave around eye height minus
        // verticalOffset.
        for (int i = 0; i < particles; i++) {
            double angle = time + (Math.PI * 2.0D * i / particles);
            double ring = radius + 0.18D * Math.sin(time * 0.7D + i);
            double x = boss.getX() + Math.cos(angle) * ring;
            double z = boss.getZ() + Math.sin(angle) * ring;
            double y = centerY + Math.sin(time + i * 0.45D) * kind.verticalWave();
            level.sendParticles(kind.primaryParticle(), x, y, z, 1, 0.045D, 0.055D, 0.045D, kind.primarySpeed());
        }

        // When enraged, a burst of max(2, particles / 2) appears at eye level. Otherwise one
        // particle appears with a 1-in-secondaryParticleChance roll, and values of 1 or less fire
        // every pulse.
        if (enraged) {
            level.sendParticles(kind.secondaryParticle(), boss.getX(), boss.getEyeY(), boss.getZ(), Math.max(2, particles / 2), 0.35D, 0.45D, 0.35D, kind.secondarySpeed());
        } else if (boss.getRandom().nextInt(Math.max(1, config.secondaryParticleChance)) == 0) {
            level.sendParticles(kind.secondaryParticle(), boss.getX(), boss.getEyeY(), boss.getZ(), 1, 0.22D, 0.25D, 0.22D, kind.secondarySpeed());
        }
    }

    /**
     * Constructor order: primary particle, secondary particle, ring radius, drop below eye height,
     * vertical wave amplitude, spin per game tick, primary speed, secondary speed.
     */
    private enum BossAuraKind {
        SYLVARON(ParticleTypes.HAPPY_VILLAGER, ParticleTypes.END_ROD, 1.50D, 0.70D, 0.28D, 0.075D, 0.00D, 0.02D),
        AUREON(ParticleTypes.END_ROD, ParticleTypes.CRIT, 1.85D, 0.90D, 0.42D, 0.13D, 0.01D, 0.10D),
        NEKHRAZ(ParticleTypes.CLOUD, ParticleTypes.CRIT, 1.85D, 0.48D, 0.16D, 0.055D, 0.01D, 0.06D),
        VARKHUL(ParticleTypes.FLAME, ParticleTypes.LAVA, 2.05D, 0.72D, 0.28D, 0.070D, 0.03D, 0.02D),
        MORVATH(ParticleTypes.PORTAL, ParticleTypes.END_ROD, 1.75D, 0.78D, 0.42D, 0.058D, 0.09D, 0.02D),
        ELYNDRA(ParticleTypes.PORTAL, ParticleTypes.END_ROD, 1.95D, 0.98D, 0.50D, 0.110D, 0.09D, 0.03D),
        ASTRAEL(ParticleTypes.END_ROD, ParticleTypes.PORTAL, 2.75D, 1.08D, 0.58D, 0.070D, 0.02D, 0.09D);

        private final SimpleParticleType primaryParticle;
        private final SimpleParticleType secondaryParticle;
        private final double radius;
        private final double verticalOffset;
        private final double verticalWave;
        private final double spinSpeed;
        private final double primarySpeed;
        private final double secondarySpeed;

        BossAuraKind(SimpleParticleType primaryParticle,
                     SimpleParticleType secondaryParticle,
                     double radius,
                     double verticalOffset,
                     double verticalWave,
                     double spinSpeed,
                     double primarySpeed,
                     double secondarySpeed) {
            this.primaryParticle = primaryParticle;
            this.secondaryParticle = secondaryParticle;
            this.radius = radius;
            this.verticalOffset = verticalOffset;
            this.verticalWave = verticalWave;
            this.spinSpeed = spinSpeed;
            this.primarySpeed = primarySpeed;
            this.secondarySpeed = secondarySpeed;
        }

        /**
         * The first matching instanceof wins. Any other boss class gets null, and no aura is
         * drawn.
         */
        private static BossAuraKind fromBoss(WorldBossEntity boss) {
            if (boss instanceof SylvaronEntity) return SYLVARON;
            if (boss instanceof AureonEntity) return AUREON;
            if (boss instanceof NekhrazEntity) return NEKHRAZ;
            if (boss instanceof VarkhulEntity) return VARKHUL;
            if (boss instanceof MorvathEntity) return MORVATH;
            if (boss instanceof ElyndraEntity) return ELYNDRA;
            if (boss instanceof AstraelEntity) return ASTRAEL;
            return null;
        }

        private SimpleParticleType primaryParticle() {
            return primaryParticle;
        }

        private SimpleParticleType secondaryParticle() {
            return secondaryParticle;
        }

        private double radius() {
            return radius;
        }

        private double verticalOffset() {
            return verticalOffset;
        }

        private double verticalWave() {
            return verticalWave;
        }

        private double spinSpeed() {
            return spinSpeed;
        }

        private double primarySpeed() {
            return primarySpeed;
        }

        private double secondarySpeed() {
            return secondarySpeed;
        }
    }
}
