/*
 * Runs a two-phase boss mob whose ground attacks and flight cycle are driven by one skill state
 * machine. On each skill tick, serverTickSkills either advances the active skill through tickSkill
 * or counts down three cooldowns and starts at most one skill: takeoff first, then lightning, then
 * gust. Flight runs TAKEOFF, CIRCLE, DIVE and ends in diveImpact, which clears the synced FLYING
 * flag and restores gravity, while tick() lands the griffin early if it is airborne outside that
 * sequence or loses its target. Lightning is delayed: markLightning queues Strike entries in a
 * shared list that tickStrikes counts down, telegraphs and resolves every server tick. Enraging at
 * half health shortens cooldowns, speeds circling and adds strikes, and only that flag is saved.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.constant.DefaultAnimations;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Storm Griffin boss.
 * <p>
 * On the ground it fights in melee via {@code MeleeAttackGoal} and uses a forward wind gust and
 * lightning strikes marked under each raid member. On its flight timer it <b>lifts off</b> (no gravity),
 * <b>circles</b> the target while calling lightning, then <b>dives</b> onto the target's position and
 * lands again. Enrages at half health.
 */
public class StormGriffinEntity extends RealmBossEntity {
    /**
     * Synced so the Movement animation controller can read it on both sides; it is only written
     * through setFlying, which keeps gravity in step with it.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.defineId(StormGriffinEntity.class,
            EntityDataSerializers.BOOLEAN);
    /**
     * Action animation names, registered in actionController and fired on the "Action" controller
     * by start and by the switch to diving.
     */
    private static final String ANIM_GUST = "gust";
    private static final String ANIM_LIGHTNING = "lightning";
    private static final String ANIM_DIVE = "dive";
    /** Ground speed at which the {@code move.walk} loop plays at its normal speed. */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.14;

    /**
     * NONE is the only state in which movement goals run; GUST and LIGHTNING are ground windups,
     * and TAKEOFF, CIRCLE and DIVE always follow one another in that order.
     */
    private enum Skill {NONE, GUST, LIGHTNING, TAKEOFF, CIRCLE, DIVE}

    /**
     * Durations and cooldowns are in ticks; cooldown() cuts the bases when enraged, e.g. the gust
     * cooldown drops from 200 to 140.
     */
    private static final int GUST_COOLDOWN = 200, GUST_WINDUP = 20;
    /**
     * Half-width of the gust cone: players more than 45 degrees off the facing direction are
     * skipped, so the cone spans 90 degrees in total.
     */
    private static final double GUST_RANGE = 12.0, GUST_HALF_ANGLE = 45.0;

    /**
     * LIGHTNING_DELAY is how many ticks a marked strike waits before it lands; the windup is the
     * pause before marking.
     */
    private static final int LIGHTNING_COOLDOWN = 280, LIGHTNING_WINDUP = 12, LIGHTNING_DELAY = 30;
    private static final double LIGHTNING_RADIUS = 2.5;

    /**
     * CIRCLE_TICKS falls to 96 when enraged; DIVE_MAX_TICKS bounds a dive that never reaches its
     * point.
     */
    private static final int FLIGHT_COOLDOWN = 500, TAKEOFF_TICKS = 25, CIRCLE_TICKS = 120, DIVE_MAX_TICKS = 40;
    /**
     * CIRCLE_HEIGHT is added to the target's Y, so the orbit follows the target up and down.
     */
    private static final double CIRCLE_RADIUS = 11.0, CIRCLE_HEIGHT = 10.0, DIVE_RADIUS = 5.0;

    /**
     * One queued lightning strike: a fixed landing point and a countdown that tickStrikes
     * decrements in place.
     */
    private static final class Strike {
        final Vec3 pos;
        int ticks;

        Strike(Vec3 pos, int ticks) {
            this.pos = pos;
            this.ticks = ticks;
        }
    }

    /**
     * Pending strikes are not written by addAdditionalSaveData, so they do not survive a save.
     */
    private final List<Strike> strikes = new ArrayList<>();
    /**
     * Starting values are below the full cooldowns so the first skills come sooner; they only
     * count down on ticks with a target and no active skill.
     */
    private int gustCooldown = 80, lightningCooldown = 140, flightCooldown = 320;
    private Skill skill = Skill.NONE;
    /**
     * Remaining ticks of the current skill: windup for GUST and LIGHTNING, duration for TAKEOFF
     * and CIRCLE, and a time cap for DIVE.
     */
    private int skillTicks;
    /**
     * Orbit angle in radians around the target, seeded at takeoff end and advanced each CIRCLE
     * tick.
     */
    private double circleAngle;
    /**
     * Captured once when circling ends, so the dive heads for where the target stood then rather
     * than tracking it.
     */
    private Vec3 diveTarget = Vec3.ZERO;
    /**
     * Set once by enrage and persisted; it switches every enraged variant in the skill code.
     */
    private boolean enraged;

    public StormGriffinEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level, Component.translatable("entity.worldbosses.storm_griffin"),
                BossEvent.BossBarColor.YELLOW);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Attributes come from the same config entry that config() returns.
        return createRealmAttributes(WorldBossesConfig.INSTANCE.stormGriffin);
    }

    @Override
    public WorldBossesConfig.BossConfig config() {
        return WorldBossesConfig.INSTANCE.stormGriffin;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FLYING, false);
    }

    public boolean isFlying() {
        return entityData.get(FLYING);
    }

    /** Flight = no gravity while hovering/circling/diving, so the per-tick Y control actually takes. */
    private void setFlying(boolean flying) {
        entityData.set(FLYING, flying);
        setNoGravity(flying);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Melee only matters on the ground — airborne the goal must not run (or it'd fight the flight code).
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false) {
            @Override
            public boolean canUse() {
                // Both checks must hold, so any skill windup or flight stops melee chasing
                // mid-attack.
                return StormGriffinEntity.this.isGrounded() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return StormGriffinEntity.this.isGrounded() && super.canContinueToUse();
            }
        });
        // Strolling has the same ground-only gate, so it cannot pull the griffin off a windup or
        // out of its flight path.
        goalSelector.addGoal(7, new RandomStrollGoal(this, 0.7) {
            @Override
            public boolean canUse() {
                return StormGriffinEntity.this.isGrounded() && super.canUse();
            }
        });
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Any active skill counts as not grounded, including ground windups, which freezes melee and
     * strolling until the skill clears.
     */
    private boolean isGrounded() {
        return !isFlying() && skill == Skill.NONE;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Body: idle while standing, walk cycle when moving, fly loop while airborne.
        controllers.add(new AnimationController<>("Movement", 5, test -> {
            StormGriffinEntity entity = (StormGriffinEntity) test.animatable();
            // Reset every evaluation because only the walk branch scales the speed, and the value
            // would otherwise carry into the fly or idle loops.
            test.setControllerSpeed(1.0F);
            if (entity.isFlying()) {
                return test.setAndContinue(RawAnimation.begin().thenLoop("move.fly"));
            }
            if (!test.isMoving()) {
                return test.setAndContinue(DefaultAnimations.IDLE);
            }
            // Scale the walk cycle by actual ground speed so the legs don't slide (see WALK_CYCLE_BLOCKS_PER_TICK).
            double blocksPerTick = Math.hypot(entity.getX() - entity.xo, entity.getZ() - entity.zo);
            // Ratio clamped to [0.55, 1.5]: 0.07 blocks per tick gives 0.5 and plays at 0.55,
            // while 0.28 gives 2.0 and plays at 1.5.
            test.setControllerSpeed((float) Math.max(0.55, Math.min(1.5, blocksPerTick / WALK_CYCLE_BLOCKS_PER_TICK)));
            return test.setAndContinue(DefaultAnimations.WALK);
        }));
        controllers.add(actionController(ANIM_GUST, ANIM_LIGHTNING, ANIM_DIVE));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    protected int deathAnimationTicks() {
        // Ticks allowed for the death animation.
        return 50;
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // The swipe animation plays whether or not the hit landed.
        triggerMeleeSwipe();
        return hit;
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below is server-only; clients just follow the synced FLYING flag.
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // Safety net: if the griffin is flying while not in a flight skill, or without a valid combat
        // target, land it. Mid-skill with a target it is left alone — the dive lands it.
        boolean inFlightSkill = skill == Skill.TAKEOFF || skill == Skill.CIRCLE || skill == Skill.DIVE;
        // Landing here also restarts the full flight cooldown, so an aborted flight is not retried
        // at once.
        if (isFlying() && !(inFlightSkill && hasValidCombatTarget())) {
            skill = Skill.NONE;
            setFlying(false);
            flightCooldown = cooldown(FLIGHT_COOLDOWN);
        }
        // Runs on every server tick, even without a target or during skills, so queued strikes
        // still land after the target is lost.
        tickStrikes(level);
    }

    @Override
    protected void serverTickSkills(ServerLevel level) {
        // Raid scaling updates before the target check, so it still runs while the boss is idle.
        updateRaidScaling(level, config(), "Storm Griffin");
        // Enrages once, e.g. at 200 health or less with 400 maximum; the flag blocks repeats.
        if (!enraged && getHealth() <= getMaxHealth() * 0.5f) {
            enrage(level);
        }
        LivingEntity target = getTarget();
        // Without a target the cooldowns freeze, and an active skill stops advancing until a
        // target returns.
        if (target == null) {
            return;
        }

        // An active skill uses the whole tick, so cooldowns do not run down during another skill.
        if (skill != Skill.NONE) {
            tickSkill(level, target);
            return;
        }

        gustCooldown--;
        lightningCooldown--;
        flightCooldown--;
        double distance = distanceTo(target);

        // Takeoff needs ground contact; if it is ready while airborne, the lightning and gust
        // checks still get their turn.
        if (flightCooldown <= 0 && onGround()) {
            start(Skill.TAKEOFF, TAKEOFF_TICKS, null);
            setFlying(true);
            screech(level, 1.0F);
        } else if (lightningCooldown <= 0) {
            start(Skill.LIGHTNING, LIGHTNING_WINDUP, ANIM_LIGHTNING);
            screech(level, 1.2F);
        } else if (gustCooldown <= 0 && distance < 10 && Math.abs(angleTo(target)) < 60) {
            start(Skill.GUST, GUST_WINDUP, ANIM_GUST);
            level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 3.0F, 1.2F);
        }
    }

    /**
     * Navigation is stopped on every start; takeoff passes null because it triggers no action
     * animation.
     */
    private void start(Skill next, int ticks, String animation) {
        skill = next;
        skillTicks = ticks;
        getNavigation().stop();
        if (animation != null) {
            triggerAnim("Action", animation);
        }
    }

    private void tickSkill(ServerLevel level, LivingEntity target) {
        switch (skill) {
            case GUST -> {
                // Stopped again each windup tick while the griffin turns up to 6 degrees per tick
                // toward the target for 20 ticks.
                getNavigation().stop();
                turnTowards(target, 6.0F);
                level.sendParticles(ParticleTypes.WHITE_SMOKE, getX(), getY() + 2.0, getZ(), 3, 1.5, 0.5, 1.5, 0.02);
                if (--skillTicks <= 0) {
                    windGust(level);
                    skill = Skill.NONE;
                    gustCooldown = cooldown(GUST_COOLDOWN);
                }
            }
            case LIGHTNING -> {
                getNavigation().stop();
                if (--skillTicks <= 0) {
                    markLightning(level);
                    skill = Skill.NONE;
                    lightningCooldown = cooldown(LIGHTNING_COOLDOWN);
                }
            }
            case TAKEOFF -> {
                // Multiplying Y by 0 discards vertical motion, so each tick damps horizontal speed
                // by 0.6 and sets a fixed 0.45 climb.
                setDeltaMovement(getDeltaMovement().multiply(0.6, 0, 0.6).add(0, 0.45, 0));
                if (--skillTicks <= 0) {
                    skill = Skill.CIRCLE;
                    // Enraged circling lasts 96 ticks instead of 120.
                    skillTicks = enraged ? (int) (CIRCLE_TICKS * 0.8) : CIRCLE_TICKS;
                    // Seeding with the target-to-griffin bearing starts the orbit at the griffin's
                    // current side, so it does not cut across to a fixed point.
                    circleAngle = Math.atan2(getZ() - target.getZ(), getX() - target.getX());
                }
            }
            case CIRCLE -> {
                // 0.05 radians per tick is about 126 ticks per lap; enraged, 0.065 is about 97.
                circleAngle += (enraged ? 0.065 : 0.05);
                Vec3 goal = target.position().add(Math.cos(circleAngle) * CIRCLE_RADIUS, CIRCLE_HEIGHT,
                        Math.sin(circleAngle) * CIRCLE_RADIUS);
                flyTowards(goal, 0.85, 0.15);
                // Checked before the decrement, so with 120 ticks the strikes fall at 100, 60 and
                // 20, three in all; an enraged 96-tick circle gets two, at 60 and 20.
                if (skillTicks % 40 == 20) {
                    markLightning(level);
                    screech(level, 1.3F);
                }
                if (--skillTicks <= 0) {
                    skill = Skill.DIVE;
                    skillTicks = DIVE_MAX_TICKS;
                    diveTarget = target.position();
                    triggerAnim("Action", ANIM_DIVE);
                    screech(level, 0.8F);
                }
            }
            case DIVE -> {
                Vec3 toTarget = diveTarget.subtract(position());
                // A fixed speed of 1.3 blocks per tick straight at the stored point, with the body
                // turned to face the motion.
                setDeltaMovement(toTarget.normalize().scale(1.3));
                faceMovement();
                level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 1.0, getZ(), 2, 0.5, 0.5, 0.5, 0.0);
                // The dive ends on timeout, within 2 blocks of the point (squared distance 4), on
                // landing, or on hitting a wall.
                if (--skillTicks <= 0 || toTarget.lengthSqr() < 4 || onGround() || horizontalCollision) {
                    diveImpact(level);
                }
            }
            default -> {
            }
        }
    }

    private int cooldown(int base) {
        // Integer arithmetic: 500 becomes 350 and 280 becomes 196.
        return enraged ? base * 7 / 10 : base;
    }

    private void screech(ServerLevel level, float pitch) {
        // Pitch is scaled down, so the 1.2 lightning cue plays at 0.72.
        level.playSound(null, blockPosition(), SoundEvents.PHANTOM_AMBIENT, SoundSource.HOSTILE, 3.0F, pitch * 0.6F);
    }

    /** Forward cone gust: damages and knocks back players in front. */
    private void windGust(ServerLevel level) {
        Vec3 dir = forward();
        level.playSound(null, blockPosition(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), SoundSource.HOSTILE, 3.0F, 0.6F);
        // Eight puffs spaced 1.4 blocks apart reach 11.2 blocks, each spreading wider with
        // distance to suggest the cone.
        for (int i = 1; i <= 8; i++) {
            double d = i * 1.4;
            level.sendParticles(ParticleTypes.GUST, getX() + dir.x * d, getY() + 1.2, getZ() + dir.z * d, 1,
                    d * 0.3, 0.4, d * 0.3, 0.0);
        }
        double strength = enraged ? 2.6 : 2.1;
        // The box only pre-filters; the exact 12-block distance check follows.
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(GUST_RANGE, 4.0, GUST_RANGE))) {
            if (!isValidPlayerTarget(player) || player.distanceTo(this) > GUST_RANGE) {
                continue;
            }
            // Y is dropped, so the cone test and push are horizontal only.
            Vec3 to = player.position().subtract(position()).multiply(1.0, 0.0, 1.0);
            // Players almost exactly at the centre are skipped before normalizing; otherwise the
            // facing cosine must reach cos 45 degrees, about 0.707.
            if (to.lengthSqr() < 1.0E-4 || to.normalize().dot(dir) < Math.cos(Math.toRadians(GUST_HALF_ANGLE))) {
                continue;
            }
            player.hurtServer(level, damageSources().mobAttack(this), skillDamage(6.0F));
            // Knockback falls with distance: 2.1 at the griffin and 2.1 × 0.6 = 1.26 at 12 blocks
            // (2.6 and 1.56 when enraged).
            Vec3 push = to.normalize().scale(strength * (1.0 - 0.4 * player.distanceTo(this) / GUST_RANGE));
            player.push(push.x, 0.5, push.z);
            recordParticipant(player);
        }
    }

    /** Mark lightning columns on (near) each raid member. */
    private void markLightning(ServerLevel level) {
        // Every valid player in a 32-by-24 box is marked, with no other distance or sight check.
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(32.0, 24.0, 32.0))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            // The strike point is fixed where the player stood when marked, so moving within 30
            // ticks avoids it.
            Vec3 center = ground(level, player.position());
            strikes.add(new Strike(center, LIGHTNING_DELAY));
            if (enraged) {
                // Enraged, three extra strikes fall 4 blocks away at random angles, staggered to
                // land at 36, 40 and 44 ticks.
                for (int i = 0; i < 3; i++) {
                    double angle = random.nextDouble() * Math.PI * 2.0;
                    strikes.add(new Strike(ground(level, center.add(Math.cos(angle) * 4.0, 0, Math.sin(angle) * 4.0)),
                            LIGHTNING_DELAY + 6 + i * 4));
                }
            }
        }
    }

    /** Snap a point to the terrain surface, unless that surface lies 6 or more blocks below the point. */
    private static Vec3 ground(ServerLevel level, Vec3 pos) {
        BlockPos top = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(pos));
        // At Y 70, a surface at 66 snaps the point down, while one at 60 keeps it at 70; a surface
        // above the point also passes the test, lifting the strike onto the roof.
        return top.getY() > pos.y - 6.0 ? new Vec3(pos.x, top.getY(), pos.z) : pos;
    }

    private void tickStrikes(ServerLevel level) {
        Iterator<Strike> iterator = strikes.iterator();
        while (iterator.hasNext()) {
            Strike strike = iterator.next();
            // Decremented before the test, so a strike queued with 30 lands on its 30th tick;
            // meanwhile it is telegraphed every third tick.
            if (--strike.ticks > 0) {
                if (strike.ticks % 3 == 0) {
                    for (int i = 0; i < 12; i++) {
                        // Twelve sparks at 30-degree steps outline the 2.5-block damage ring.
                        double angle = i * Math.PI / 6.0;
                        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, strike.pos.x + Math.cos(angle) * LIGHTNING_RADIUS,
                                strike.pos.y + 0.1, strike.pos.z + Math.sin(angle) * LIGHTNING_RADIUS, 1, 0, 0, 0, 0);
                    }
                    level.sendParticles(ParticleTypes.END_ROD, strike.pos.x, strike.pos.y + 0.2, strike.pos.z, 1, 0.3, 0, 0.3, 0);
                }
                continue;
            }
            // Removed through the iterator, the only removal allowed while iterating the list.
            iterator.remove();
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (bolt != null) {
                bolt.snapTo(strike.pos.x, strike.pos.y, strike.pos.z);
                // The bolt is only visual; the loop below deals the damage, so only valid players
                // within the ring are hurt.
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
            for (Player player : level.getEntitiesOfClass(Player.class,
                    new AABB(strike.pos, strike.pos).inflate(LIGHTNING_RADIUS, 3.0, LIGHTNING_RADIUS))) {
                // Distance is 3D and allows half a block beyond the drawn ring.
                if (isValidPlayerTarget(player) && player.position().distanceTo(strike.pos) <= LIGHTNING_RADIUS + 0.5) {
                    player.hurtServer(level, damageSources().lightningBolt(), skillDamage(10.0F));
                    recordParticipant(player);
                }
            }
        }
    }

    private void diveImpact(ServerLevel level) {
        // Landing clears flight, velocity and skill before the damage, so the griffin is grounded
        // even if nothing is hit.
        setFlying(false);
        setDeltaMovement(Vec3.ZERO);
        skill = Skill.NONE;
        flightCooldown = cooldown(FLIGHT_COOLDOWN);
        level.sendParticles(ParticleTypes.GUST_EMITTER_LARGE, getX(), getY() + 0.5, getZ(), 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.3, getZ(), 30, 2.5, 0.2, 2.5, 0.05);
        level.playSound(null, blockPosition(), SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), SoundSource.HOSTILE, 3.0F, 0.5F);
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(DIVE_RADIUS, 3.0, DIVE_RADIUS))) {
            // Players up to 6.5 blocks away are hit, limited first by the box around the bounding
            // box.
            if (!isValidPlayerTarget(player) || player.distanceTo(this) > DIVE_RADIUS + 1.5) {
                continue;
            }
            player.hurtServer(level, damageSources().mobAttack(this), skillDamage(12.0F));
            // The push is horizontal outward at 1.4 with a fixed 0.55 upward part.
            Vec3 push = player.position().subtract(position()).multiply(1.0, 0.0, 1.0).normalize().scale(1.4);
            player.push(push.x, 0.55, push.z);
            recordParticipant(player);
        }
    }

    private void enrage(ServerLevel level) {
        enraged = true;
        setBossBarColor(BossEvent.BossBarColor.RED);
        // The roar plays only when no skill is active, so it does not override a skill's action
        // animation.
        if (skill == Skill.NONE) {
            triggerAnim("Action", "phase_roar");
        }
        screech(level, 0.7F);
        level.playSound(null, blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 4.0F, 0.8F);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 2.0, getZ(), 80, 1.5, 1.0, 1.5, 0.3);
        broadcast(level, Component.translatable("message.worldbosses.storm_griffin.enraged")
                .withStyle(ChatFormatting.DARK_RED));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float amount) {
        // Players who damage the boss count as participants, as do players its skills hit.
        if (damageSource.getEntity() instanceof Player player) {
            recordParticipant(player);
        }
        return super.hurtServer(level, damageSource, amount);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the enraged flag is saved; skill, cooldowns, flight and strikes start fresh after
        // loading.
        output.putBoolean("enraged", enraged);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Never resume without gravity from a save.
        setNoGravity(false);
        enraged = input.getBooleanOr("enraged", false);
        if (enraged) {
            // The colour is restored here because enrage() does not run again once the flag is
            // already true.
            setBossBarColor(BossEvent.BossBarColor.RED);
        }
    }

    @Override
    public Item elementRewardItem() {
        // Item hooks used by the base boss class for its rewards.
        return ModItems.GRIFFIN_FEATHER;
    }

    @Override
    protected Item soulShard() {
        return ModItems.STORM_SOUL_SHARD;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.GRIFFIN_RAID_CACHE;
    }

    @Override
    public String advancementId() {
        // Advancement key tied to defeating this boss.
        return "worldbosses:storm_griffin";
    }

}
