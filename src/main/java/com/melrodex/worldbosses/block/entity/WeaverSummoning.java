/*
 * Drives the Shadow Weaver's summoning as a timed sequence of server-side particles, sounds,
 * darkness and visual-only lightning around an altar, ending in a reveal that wakes the boss. tick
 * rebuilds every effect from just the altar position and the elapsed tick count, so the caller
 * must pass each elapsed value from 0 up to DURATION in turn. Several cues fire only on an exact
 * value (80, 220), so a skipped tick loses them. finish plays the closing burst, sends the boss
 * title to players within range and calls beginAwakening. line, shockRing, pillarTops and players
 * are the shared helpers.
 */
package com.melrodex.worldbosses.block.entity;

import com.melrodex.worldbosses.entity.boss.ShadowWeaverEntity;
import com.melrodex.worldbosses.world.structure.WeaverIslandPiece;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.phys.Vec3;

/**
 * The staged summons: threads reach from the pillar tops toward a glowing knot, the spider wheel
 * wakes, shockwaves roll across the ground, and the boss is finally revealed
 * (see {@link com.melrodex.worldbosses.entity.boss.ShadowWeaverEntity#beginAwakening}).
 * This class owns no state.
 */
public final class WeaverSummoning {
    /**
     * Length of the sequence in ticks. It also sets the heartbeat pitch curve and the darkness
     * duration; the last timed cue in tick starts at 225.
     */
    public static final int DURATION = 240;

    private static final DustParticleOptions THREAD =
            new DustParticleOptions(0x9A4CFF, 1.4F);
    private static final DustParticleOptions THREAD_BRIGHT =
            new DustParticleOptions(0xE0B8FF, 1.1F);
    /** Distance within which players witness the summons. */
    private static final double NEAR = 64.0;

    /**
     * Static helpers only; never instantiated.
     */
    private WeaverSummoning() {}

    public static void tick(ServerLevel level, BlockPos altar, int elapsed) {
        // Block centre of the altar; every later offset in tick is measured from here.
        Vec3 cap = Vec3.atCenterOf(altar);
        // The wheel hangs above the altar and sinks toward it near the end.
        Vec3 wheel = cap.add(0.0, wheelHeight(elapsed), 0.0);
        // Order follows WeaverIslandPiece.pillarOffsets, which the lightning index below relies
        // on.
        Vec3[] tips = pillarTops(altar);

        // Phase 1 - growing threads: pulses race from each pillar tip up to the wheel.
        if (elapsed < 80) {
            // Fraction of the way each thread has grown: elapsed 40 gives 0.5, so the thread ends
            // halfway between its tip and the wheel.
            double progress = elapsed / 80.0;
            if (elapsed % 2 == 0) {
                for (Vec3 tip : tips) {
                    // The moving end is interpolated from the tip toward the wheel's current
                    // position, so it keeps tracking the wheel as the wheel moves.
                    Vec3 grew = tip.add(wheel.subtract(tip).scale(progress));
                    line(level, tip, grew, THREAD, 0.6);
                }
            }
        } else if (elapsed % 4 == 0) {
            // Phase 2-4 - the lattice holds.
            for (Vec3 tip : tips) {
                line(level, tip, wheel, THREAD, 0.9);
            }
        }

        // The tower sings the whole time, ever more urgently.
        if (elapsed % 20 == 0) {
            // Rises linearly from 0.5 at tick 0 to 1.5 at DURATION; at elapsed 120 the pitch is
            // 1.0 and the volume is 2 + 120/60 = 4.0.
            float pitch = 0.5F + elapsed / (float) DURATION;
            level.playSound(null, altar, SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE,
                    2.0F + elapsed / 60.0F, pitch);
        }

        // Phase 2 - the spider wheel spins up (wireframe disc above the tower).
        if (elapsed >= 80) {
            double spin = elapsed * 0.18;
            // The radius grows 1 block every 12 ticks until it caps at 4 by tick 128. From 170 it
            // shrinks from 4.5 to 0.5 at tick 240, so it jumps from 4 to 4.5 at tick 170.
            double radius = elapsed < 170 ? Math.min(4.0, (elapsed - 80) / 12.0)
                    : 4.0 * (1.0 - (elapsed - 170) / 70.0) + 0.5;
            // 16 points spaced pi/8 apart close a full circle, alternating END_ROD and WITCH. Only
            // x and y vary, so the ring stands upright facing along the z axis.
            for (int i = 0; i < 16; i++) {
                double a = spin + i * Math.PI / 8.0;
                level.sendParticles(i % 2 == 0 ? ParticleTypes.END_ROD : ParticleTypes.WITCH,
                        wheel.x + Math.cos(a) * radius, wheel.y + Math.sin(a) * radius, wheel.z,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            if (elapsed % 3 == 0) {
                // Each spoke is drawn as a full diameter, so four spokes pi/4 apart give eight
                // evenly spaced rays.
                for (int spoke = 0; spoke < 4; spoke++) { // the wheel's spokes
                    double a = spin + spoke * Math.PI / 4.0;
                    line(level, wheel.add(Math.cos(a) * radius, Math.sin(a) * radius, 0.0),
                            wheel.add(-Math.cos(a) * radius, -Math.sin(a) * radius, 0.0),
                            THREAD_BRIGHT, 0.5);
                }
            }
        }

        // Phase 3 - darkness, lightning on the pillar tips, and shockwaves across the ground.
        if (elapsed == 80) {
            for (ServerPlayer player : players(level, altar)) {
                // The darkness lasts DURATION ticks, which outlasts the 160 ticks left in the
                // sequence at this point.
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, DURATION, 0));
            }
            level.playSound(null, altar, SoundEvents.WARDEN_EMERGE, SoundSource.HOSTILE, 3.0F, 0.6F);
        }
        // Fires on elapsed 110, 132, 154, 176 and 198. The bolt picks tip index 5, 6, 7, 8 and 9
        // modulo the number of pillars, so consecutive strikes move to the next pillar.
        if (elapsed >= 90 && elapsed < 200 && elapsed % 22 == 0) {
            Vec3 tip = tips[(elapsed / 22) % tips.length];
            // create can return null, hence the check before placing the bolt.
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (bolt != null) {
                bolt.snapTo(tip.x, tip.y, tip.z);
                // A visual-only bolt deals no damage and starts no fire.
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
        }
        if (elapsed >= 100 && elapsed % 15 == 0) { // ground shockwaves
            // Multiples of 15 fall on 0, 15 or 30 modulo 45, so the radii cycle through 9, 14 and
            // 4 blocks, starting with 9 at tick 105.
            double radius = 4.0 + (elapsed % 45) / 3.0;
            shockRing(level, altar, radius);
            level.playSound(null, altar, SoundEvents.BELL_RESONATE, SoundSource.HOSTILE, 1.5F, 0.5F);
        }

        // Phase 4 - the boss is pulled up: spiralling columns of soulfire above the tower.
        if (elapsed >= 170) {
            double angle = elapsed * 0.35;
            for (int arm = 0; arm < 4; arm++) {
                double a = angle + arm * Math.PI / 2.0;
                // The soulfire spiral tightens from radius 3.8 at tick 170 to 0.8 at tick 240
                // while rising 0.08 blocks per tick, ending 5.6 blocks above the altar centre.
                double r = 3.0 * (1.0 - (elapsed - 170) / 70.0) + 0.8;
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, cap.x + Math.cos(a) * r,
                        cap.y + (elapsed - 170) * 0.08, cap.z + Math.sin(a) * r,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            if (elapsed % 4 == 0) {
                line(level, wheel, cap, THREAD_BRIGHT, 0.4); // the emerging thread
            }
        }

        // Phase 5 - a sonic charge sounds and portal particles gather above the altar.
        if (elapsed == 220) {
            level.playSound(null, altar, SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 3.0F, 0.7F);
        }
        if (elapsed >= 225) {
            // 40 particles per tick with a spread of 4 x 3 x 4 blocks, from tick 225 until the
            // sequence ends.
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, cap.x, cap.y + 2.0, cap.z,
                    40, 4.0, 3.0, 4.0, 0.4);
        }
    }

    /** Plays the reveal effects, shows the boss's name as a title to nearby players and wakes the boss. */
    public static void finish(ServerLevel level, BlockPos altar, ShadowWeaverEntity weaver) {
        // One block above the altar centre; the reveal particles stack further offsets on this
        // point.
        Vec3 cap = Vec3.atCenterOf(altar).add(0.0, 1.0, 0.0);
        level.sendParticles(ParticleTypes.SONIC_BOOM, cap.x, cap.y + 1.0, cap.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cap.x, cap.y + 1.0, cap.z, 2, 0.5, 0.5, 0.5, 0.0);
        level.sendParticles(ParticleTypes.SQUID_INK, cap.x, cap.y + 2.0, cap.z, 200, 3.0, 2.5, 3.0, 0.2);
        level.sendParticles(ParticleTypes.END_ROD, cap.x, cap.y + 2.0, cap.z, 150, 1.0, 1.5, 1.0, 0.5);
        // Three rings at radii 6, 11 and 16 blocks.
        for (int ring = 0; ring < 3; ring++) {
            shockRing(level, altar, 6.0 + ring * 5.0);
        }
        level.playSound(null, altar, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 4.0F, 0.6F);
        level.playSound(null, altar, SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 3.0F, 0.6F);

        // Styles a copy, so the component returned by getDisplayName is left untouched.
        Component title = weaver.getDisplayName().copy()
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        Component subtitle = Component.translatable("gui.worldbosses.codex.shadow_weaver.subtitle")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : players(level, altar)) {
            // Timings in ticks (fade in 10, stay 70, fade out 25). The client applies them to the
            // title text sent next, so the order of these packets matters.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 25));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        }
        // Runs after all effects and titles have been sent to the players.
        weaver.beginAwakening();
    }

    private static double wheelHeight(int elapsed) {
        // Stays 9 blocks above the altar centre until tick 170, then sinks 8 blocks over 60 ticks.
        // At elapsed 200 it is 9 - 8 * 0.5 = 5, and from 230 on it holds at 1.
        return elapsed < 170 ? 9.0 : 9.0 - 8.0 * Math.min(1.0, (elapsed - 170) / 60.0);
    }

    /** World positions of the pillar tips, from the shared pillar geometry. */
    private static Vec3[] pillarTops(BlockPos altar) {
        int[][] offsets = WeaverIslandPiece.pillarOffsets();
        Vec3[] out = new Vec3[offsets.length];
        // The tower's foot sits ALTAR_HEIGHT blocks below the altar block; the pillar heights are
        // measured from there.
        double towerFootY = altar.getY() - WeaverIslandPiece.ALTAR_HEIGHT;
        for (int i = 0; i < offsets.length; i++) {
            // The +0.5 centres the point on the pillar's block column, and the tip sits 3.5 blocks
            // above PILLAR_HEIGHT.
            out[i] = new Vec3(altar.getX() + offsets[i][0] + 0.5, towerFootY + WeaverIslandPiece.PILLAR_HEIGHT + 3.5,
                    altar.getZ() + offsets[i][1] + 0.5);
        }
        return out;
    }

    private static void shockRing(ServerLevel level, BlockPos altar, double radius) {
        double towerFootY = altar.getY() - WeaverIslandPiece.ALTAR_HEIGHT;
        // Rings sit at the tower foot's level rather than the altar's, so they spread across the
        // ground below.
        double y = towerFootY + 1.1; // just above the ground
        // About six points per block of radius: radius 9 gives 54 points, roughly one block apart
        // along the ring.
        int points = (int) (radius * 6.0);
        for (int i = 0; i < points; i++) {
            double a = i * Math.PI * 2.0 / points;
            level.sendParticles(ParticleTypes.SCULK_SOUL,
                    altar.getX() + 0.5 + Math.cos(a) * radius, y,
                    altar.getZ() + 0.5 + Math.sin(a) * radius, 1, 0.0, 0.02, 0.0, 0.01);
        }
    }

    private static void line(ServerLevel level, Vec3 from, Vec3 to, DustParticleOptions dust, double step) {
        Vec3 delta = to.subtract(from);
        // Segment count, at least 1, so the division below never uses zero. A 9-block line with
        // step 0.6 gives 15 segments and 16 particles, with both ends included.
        int points = Math.max(1, (int) (delta.length() / step));
        for (int i = 0; i <= points; i++) {
            Vec3 p = from.add(delta.scale(i / (double) points));
            level.sendParticles(dust, p.x, p.y, p.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static Iterable<ServerPlayer> players(ServerLevel level, BlockPos altar) {
        // Compares squared distances against 64 squared (4096), avoiding a square root per player.
        return level.getPlayers(p -> p.distanceToSqr(Vec3.atCenterOf(altar)) <= NEAR * NEAR);
    }
}
