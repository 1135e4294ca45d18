/*
 * Server-side visual and sound cues for boss abilities. cast decorates a living boss, impact marks
 * a point in the world, and phaseShift marks a phase change. Each method lays out particle rings
 * through ring, adds spread-out bursts with sendParticles and ends with play. All per-ability
 * numbers come from a Cue constant. Every method returns silently on null arguments, and cast and
 * phaseShift also return silently for a dead boss.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.entity.boss.WorldBossEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BossCombatFeedback {
    private BossCombatFeedback() {
    }

    public static void cast(ServerLevel level, WorldBossEntity boss, Cue cue) {
        if (level == null || boss == null || cue == null || !boss.isAlive()) {
            return;
        }

        // The small upward offset lifts the rings just off the boss's feet.
        Vec3 center = boss.position().add(0.0, 0.15, 0.0);
        // The ring radius scales with the boss hitbox. For example, width 1.4 and height 3.0 give
        // max(1.4, 0.96) = 1.4; adding SYLVARON_SPORE's 0.4 gives 1.8, well above the 1.2 floor.
        double radius = Math.max(1.2, Math.max(boss.getBbWidth(), boss.getBbHeight() * 0.32) + cue.castRadiusBonus);
        ring(level, cue.primary, center, radius, cue.castPoints, cue.castYOffset, cue.primarySpeed);
        // The inner ring sits at 62% of the radius and 0.35 higher, with half the points but never
        // fewer than 8; 28 outer points give 14 inner points.
        ring(level, cue.secondary, center, radius * 0.62, Math.max(8, cue.castPoints / 2), cue.castYOffset + 0.35, cue.secondarySpeed);
        // One burst at eye height spread by 0.28/0.32/0.28; castBurst is the particle count.
        level.sendParticles(
                cue.secondary,
                boss.getX(),
                boss.getEyeY(),
                boss.getZ(),
                cue.castBurst,
                0.28,
                0.32,
                0.28,
                cue.secondarySpeed
        );
        play(level, center, cue.castVolume, cue.castPitch);
    }

    public static void impact(ServerLevel level, Vec3 center, Cue cue, double radius) {
        if (level == null || center == null || cue == null) {
            return;
        }

        // The radius floor keeps the rings visible when a caller passes zero or a negative radius.
        double safeRadius = Math.max(0.75, radius);
        // Point counts have floors of 18 for the outer ring and 10 for the inner ring.
        // AUREON_DIVE's 38 impact points give rings of 38 and 19, a 38-particle column burst and a
        // 12-particle low burst.
        ring(level, cue.primary, center, safeRadius, Math.max(18, cue.impactPoints), 0.12, cue.primarySpeed + 0.02);
        ring(level, cue.secondary, center, safeRadius * 0.52, Math.max(10, cue.impactPoints / 2), 0.55, cue.secondarySpeed + 0.02);
        level.sendParticles(cue.primary, center.x, center.y + 0.95, center.z, cue.impactPoints, safeRadius * 0.28, 0.65, safeRadius * 0.28, cue.primarySpeed + 0.04);
        level.sendParticles(cue.secondary, center.x, center.y + 0.35, center.z, Math.max(3, cue.impactPoints / 3), safeRadius * 0.18, 0.18, safeRadius * 0.18, cue.secondarySpeed);
        play(level, center, cue.impactVolume, cue.impactPitch);
    }

    public static void phaseShift(ServerLevel level, WorldBossEntity boss, Cue cue, int phase) {
        if (level == null || boss == null || cue == null || !boss.isAlive()) {
            return;
        }

        Vec3 center = boss.position().add(0.0, 0.2, 0.0);
        // The radius grows 0.65 per phase. For phase 2 with width 1.4 and height 3.0 it is
        // max(1.4, 1.26) + 1.3 = 2.7, above the 2.3 floor.
        double radius = Math.max(2.3, Math.max(boss.getBbWidth(), boss.getBbHeight() * 0.42) + phase * 0.65);
        // Phase 3 and above get denser rings, bigger bursts, louder sound and phase3Pitch. Every
        // lower phase, including 1 or 0, uses the phase-2 values.
        int points = phase >= 3 ? 56 : 42;
        // The secondary particle forms the outer ring here, the reverse of cast.
        ring(level, cue.secondary, center, radius, points, 0.18, cue.secondarySpeed + 0.03);
        ring(level, cue.primary, center, radius * 0.62, Math.max(24, points / 2), 0.85, cue.primarySpeed + 0.03);
        level.sendParticles(cue.primary, boss.getX(), boss.getEyeY(), boss.getZ(), phase >= 3 ? 64 : 42, 0.75, 0.85, 0.75, cue.primarySpeed + 0.04);
        level.sendParticles(cue.secondary, boss.getX(), boss.getEyeY() + 0.35, boss.getZ(), phase >= 3 ? 38 : 24, 0.55, 0.65, 0.55, cue.secondarySpeed + 0.03);
        play(level, center, phase >= 3 ? 0.58F : 0.42F, phase >= 3 ? cue.phase3Pitch : cue.phase2Pitch);
    }

    /**
     * Places at least 8 single particles at equal angles around center; 8 points give 45-degree
     * steps. Each particle has a tiny jitter, so the ring stays crisp.
     */
    private static void ring(ServerLevel level, SimpleParticleType particleType, Vec3 center, double radius, int points, double yOffset, double speed) {
        int safePoints = Math.max(8, points);
        for (int i = 0; i < safePoints; i++) {
            double angle = Math.PI * 2.0 * i / safePoints;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(particleType, x, center.y + yOffset, z, 1, 0.025, 0.035, 0.025, speed);
        }
    }

    private static void play(ServerLevel level, Vec3 center, float volume, float pitch) {
        // A null player makes the sound reach every nearby player. BlockPos.containing floors the
        // coordinates to the enclosing block.
        level.playSound(null, BlockPos.containing(center.x, center.y, center.z), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Per-ability effect presets. The constructor is positional, so a new constant must list its
     * 15 values in exactly the field order below.
     */
    public enum Cue {
        SYLVARON_SPORE(ParticleTypes.SPORE_BLOSSOM_AIR, ParticleTypes.HAPPY_VILLAGER, 0.4, 28, 18, 26, 0.12, 0.0, 0.02, 0.28F, 1.55F, 0.38F, 1.18F, 0.90F, 0.70F),
        SYLVARON_ROOT(ParticleTypes.HAPPY_VILLAGER, ParticleTypes.CRIT, 0.25, 24, 14, 22, 0.08, 0.0, 0.03, 0.26F, 1.25F, 0.35F, 0.92F, 0.82F, 0.62F),
        SYLVARON_THORN(ParticleTypes.CRIT, ParticleTypes.SPORE_BLOSSOM_AIR, 0.55, 32, 18, 32, 0.10, 0.02, 0.03, 0.32F, 1.02F, 0.44F, 0.72F, 0.82F, 0.56F),
        AUREON_STORM(ParticleTypes.END_ROD, ParticleTypes.CRIT, 0.55, 34, 20, 34, 0.38, 0.05, 0.13, 0.30F, 1.82F, 0.45F, 1.42F, 1.70F, 1.25F),
        AUREON_DIVE(ParticleTypes.CRIT, ParticleTypes.END_ROD, 0.35, 30, 18, 38, 0.16, 0.08, 0.14, 0.34F, 1.95F, 0.50F, 1.68F, 1.85F, 1.40F),
        AUREON_WIND(ParticleTypes.CLOUD, ParticleTypes.END_ROD, 0.50, 32, 18, 30, 0.16, 0.03, 0.10, 0.26F, 1.72F, 0.42F, 1.28F, 1.62F, 1.20F),
        NEKHRAZ_SAND(ParticleTypes.CLOUD, ParticleTypes.POOF, 0.40, 30, 16, 30, 0.08, 0.03, 0.08, 0.26F, 0.86F, 0.36F, 0.70F, 0.78F, 0.58F),
        NEKHRAZ_BURROW(ParticleTypes.POOF, ParticleTypes.CRIT, 0.35, 28, 16, 34, 0.05, 0.04, 0.08, 0.30F, 0.78F, 0.45F, 0.62F, 0.72F, 0.52F),
        NEKHRAZ_SPIKE(ParticleTypes.CRIT, ParticleTypes.CLOUD, 0.30, 24, 14, 28, 0.06, 0.04, 0.05, 0.25F, 0.92F, 0.38F, 0.70F, 0.78F, 0.58F),
        VARKHUL_CLEAVE(ParticleTypes.FLAME, ParticleTypes.LAVA, 0.70, 34, 18, 38, 0.16, 0.08, 0.02, 0.32F, 0.72F, 0.52F, 0.55F, 0.68F, 0.44F),
        VARKHUL_ERUPTION(ParticleTypes.LAVA, ParticleTypes.FLAME, 0.50, 30, 16, 42, 0.12, 0.03, 0.10, 0.34F, 0.65F, 0.55F, 0.48F, 0.62F, 0.40F),
        VARKHUL_CHAIN(ParticleTypes.FLAME, ParticleTypes.CRIT, 0.35, 26, 14, 26, 0.10, 0.05, 0.05, 0.28F, 0.84F, 0.42F, 0.62F, 0.72F, 0.48F),
        MORVATH_DRAIN(ParticleTypes.PORTAL, ParticleTypes.END_ROD, 0.45, 30, 18, 30, 0.22, 0.08, 0.04, 0.28F, 0.96F, 0.42F, 0.74F, 0.86F, 0.58F),
        MORVATH_ECLIPSE(ParticleTypes.PORTAL, ParticleTypes.POOF, 0.65, 36, 20, 38, 0.18, 0.10, 0.04, 0.32F, 0.78F, 0.50F, 0.60F, 0.72F, 0.46F),
        MORVATH_BARRAGE(ParticleTypes.END_ROD, ParticleTypes.PORTAL, 0.35, 26, 16, 30, 0.12, 0.05, 0.08, 0.28F, 1.02F, 0.42F, 0.78F, 0.90F, 0.62F),
        ELYNDRA_RIFT(ParticleTypes.PORTAL, ParticleTypes.END_ROD, 0.50, 32, 20, 34, 0.18, 0.10, 0.05, 0.28F, 1.28F, 0.44F, 0.92F, 1.08F, 0.78F),
        ELYNDRA_GRAVITY(ParticleTypes.PORTAL, ParticleTypes.POOF, 0.70, 38, 22, 42, 0.20, 0.10, 0.06, 0.34F, 0.84F, 0.52F, 0.62F, 0.76F, 0.52F),
        ELYNDRA_STARFALL(ParticleTypes.END_ROD, ParticleTypes.CRIT, 0.45, 30, 18, 36, 0.14, 0.05, 0.12, 0.30F, 1.45F, 0.46F, 1.02F, 1.20F, 0.86F),
        ASTRAEL_SLAM(ParticleTypes.END_ROD, ParticleTypes.FLAME, 0.85, 44, 26, 54, 0.28, 0.05, 0.08, 0.42F, 0.64F, 0.68F, 0.46F, 0.62F, 0.40F),
        ASTRAEL_BARRAGE(ParticleTypes.END_ROD, ParticleTypes.CRIT, 0.65, 38, 24, 42, 0.22, 0.06, 0.12, 0.36F, 1.12F, 0.56F, 0.82F, 1.02F, 0.74F),
        ASTRAEL_SINGULARITY(ParticleTypes.PORTAL, ParticleTypes.END_ROD, 0.90, 46, 28, 50, 0.25, 0.12, 0.08, 0.40F, 0.72F, 0.62F, 0.52F, 0.66F, 0.42F),
        ASTRAEL_BEAM(ParticleTypes.END_ROD, ParticleTypes.PORTAL, 0.55, 34, 22, 46, 0.18, 0.08, 0.12, 0.38F, 1.36F, 0.60F, 0.92F, 1.10F, 0.78F);

        /**
         * The primary particle is the outer ring in cast and impact but the inner ring in
         * phaseShift.
         */
        private final SimpleParticleType primary;
        private final SimpleParticleType secondary;
        /**
         * Added to the hitbox-based size before the 1.2 floor in cast.
         */
        private final double castRadiusBonus;
        private final int castPoints;
        /**
         * Particle count of the eye-height burst in cast.
         */
        private final int castBurst;
        /**
         * Drives both the impact rings and the main impact burst count.
         */
        private final int impactPoints;
        /**
         * Height of cast's outer ring above center; the inner ring adds 0.35 to it.
         */
        private final double castYOffset;
        /**
         * Base particle speed; impact and phaseShift add 0.02 to 0.04 on top.
         */
        private final double primarySpeed;
        private final double secondarySpeed;
        /**
         * Cast and impact volumes are per cue; phaseShift uses fixed volumes and only takes its
         * pitches from here.
         */
        private final float castVolume;
        private final float castPitch;
        private final float impactVolume;
        private final float impactPitch;
        private final float phase2Pitch;
        private final float phase3Pitch;

        Cue(
                SimpleParticleType primary,
                SimpleParticleType secondary,
                double castRadiusBonus,
                int castPoints,
                int castBurst,
                int impactPoints,
                double castYOffset,
                double primarySpeed,
                double secondarySpeed,
                float castVolume,
                float castPitch,
                float impactVolume,
                float impactPitch,
                float phase2Pitch,
                float phase3Pitch
        ) {
            this.primary = primary;
            this.secondary = secondary;
            this.castRadiusBonus = castRadiusBonus;
            this.castPoints = castPoints;
            this.castBurst = castBurst;
            this.impactPoints = impactPoints;
            this.castYOffset = castYOffset;
            this.primarySpeed = primarySpeed;
            this.secondarySpeed = secondarySpeed;
            this.castVolume = castVolume;
            this.castPitch = castPitch;
            this.impactVolume = impactVolume;
            this.impactPitch = impactPitch;
            this.phase2Pitch = phase2Pitch;
            this.phase3Pitch = phase3Pitch;
        }
    }
}
