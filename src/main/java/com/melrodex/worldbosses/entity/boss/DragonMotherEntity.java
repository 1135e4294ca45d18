/*
 * Runs the Dragon Mother boss as a skill state machine driven from serverTickSkills: when idle
 * with a target it counts down three cooldowns and starts at most one skill per tick, checking
 * brood call, takeoff, tail swipe and breath in that order. tickSkill then advances the active
 * skill each tick until finish resets it to NONE, and the grounded melee and stroll goals stay off
 * meanwhile. Flight chains TAKEOFF, CIRCLE and DIVE, toggling the synced FLYING flag and gravity
 * together. tick forces a landing whenever she is airborne outside that chain or lacks a valid
 * target.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.constant.DefaultAnimations;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.realm.BabyDragonEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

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
 * The Dragon Mother: a ground dragon boss that fights on foot with melee,
 * fire breath and a tail swipe, periodically takes off to circle the target
 * while spitting flames, then dives back down. At health thresholds she calls
 * baby dragons to help, and she enrages below half health.
 */
public class DragonMotherEntity extends RealmBossEntity {

    /**
     * Synced so the client-side Movement controller can switch to the looping fly animation;
     * defineSynchedData registers it with default false.
     */
    private static final EntityDataAccessor<Boolean> FLYING =
            SynchedEntityData.defineId(DragonMotherEntity.class, EntityDataSerializers.BOOLEAN);

    // ---------- Animation names (must match the controller) ----------
    private static final String ANIM_BREATH = "breath";
    private static final String ANIM_TAIL = "tail_swipe";
    private static final String ANIM_CALL = "call";
    private static final String ANIM_DIVE = "dive";

    /**
     * Added to each summoned hatchling so die can find and call off her brood later.
     */
    private static final String BROOD_TAG = "worldbosses_dragon_mother_brood";

    /** Ground speed at which the walk animation plays at normal speed. */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.13;

    // ---------- Skill timing ----------
    private static final int BREATH_COOLDOWN = 240;
    private static final int BREATH_WINDUP = 15;
    private static final int BREATH_TICKS = 45;
    /**
     * Damage reaches 11 blocks from the jaw; the 30-degree half-angle gives a 60-degree cone and
     * also scales the particle spread.
     */
    private static final double BREATH_RANGE = 11.0;
    private static final double BREATH_HALF_ANGLE = 30.0;

    private static final int TAIL_COOLDOWN = 160;
    private static final int TAIL_WINDUP = 10;
    private static final double TAIL_RANGE = 7.0;

    /**
     * Flight runs 25 ticks of climb, 100 ticks of circling (80 when enraged), then up to 40 ticks
     * of diving.
     */
    private static final int FLIGHT_COOLDOWN = 520;
    private static final int TAKEOFF_TICKS = 25;
    private static final int CIRCLE_TICKS = 100;
    private static final int DIVE_MAX_TICKS = 40;
    private static final double CIRCLE_RADIUS = 12.0;
    private static final double CIRCLE_HEIGHT = 9.0;
    private static final double DIVE_RADIUS = 4.5;
    private static final int CALL_TICKS = 30;

    /**
     * NONE means idle; BREATH_WINDUP hands off to BREATH, and TAKEOFF, CIRCLE and DIVE are the
     * only states tick allows while flying.
     */
    private enum Skill {
        NONE, BREATH_WINDUP, BREATH, TAIL, CALL, TAKEOFF, CIRCLE, DIVE
    }

    /**
     * Starting values are below the full cooldowns, so a fresh fight allows a tail swipe after 60
     * idle targeted ticks, breath after 100 and takeoff after 300.
     */
    private int breathCooldown = 100;
    private int tailCooldown = 60;
    private int flightCooldown = 300;

    private Skill skill = Skill.NONE;
    /**
     * Ticks left in the current phase; each phase reloads it when handing off to the next.
     */
    private int skillTicks;

    /**
     * Her bearing around the target in radians while circling, seeded when takeoff ends.
     */
    private double circleAngle;
    /**
     * Frozen when the dive begins, so the dive does not follow a player who moves away.
     */
    private Vec3 diveTarget = Vec3.ZERO;

    /** How many broods she has called; thresholds at 66% and 33% health. */
    private int broodCalls;
    /**
     * Set once at half health and saved; it shortens cooldowns, speeds circling, flame shots and
     * breath tracking, and adds a third hatchling.
     */
    private boolean enraged;

    public DragonMotherEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, Component.translatable("entity.worldbosses.dragon_mother"),
                BossEvent.BossBarColor.GREEN);
    }

    /**
     * Attributes come from the same dragonMother config block that config() returns.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createRealmAttributes(WorldBossesConfig.INSTANCE.dragonMother);
    }

    @Override
    public WorldBossesConfig.BossConfig config() {
        return WorldBossesConfig.INSTANCE.dragonMother;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FLYING, false);
    }

    public boolean isFlying() {
        return this.entityData.get(FLYING);
    }

    /** Toggling flight also turns gravity off or back on. */
    private void setFlying(boolean flying) {
        this.entityData.set(FLYING, flying);
        this.setNoGravity(flying);
    }

    // ---------- Mode-gated melee ----------

    @Override
    protected void registerGoals() {
        // Melee and strolling only run while she is grounded; the aerial
        // skills drive her movement while she is aloft.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // canContinueToUse repeats the grounded check, so a melee chase already running stops the
        // moment a skill starts or she takes off.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false) {
            @Override
            public boolean canUse() {
                return isGrounded() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return isGrounded() && super.canContinueToUse();
            }
        });
        // Only the start of a stroll is gated; a stroll in progress is cut short because start()
        // stops navigation when a skill begins.
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.7) {
            @Override
            public boolean canUse() {
                return isGrounded() && super.canUse();
            }
        });
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** True while the dragon is planted on the world: not aloft, not mid-skill. */
    private boolean isGrounded() {
        return !isFlying() && this.skill == Skill.NONE;
    }

    // ---------- Animation ----------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 5 ticks; the speed is reset to 1 on each call so a scaled walk rate does not
        // carry into idle or flight.
        controllers.add(new AnimationController("Movement", 5, test -> {
            DragonMotherEntity dragon = (DragonMotherEntity) test.animatable();
            test.setControllerSpeed(1.0F);
            if (dragon.isFlying()) {
                return test.setAndContinue(RawAnimation.begin().thenLoop("move.fly"));
            }
            if (!test.isMoving()) {
                return test.setAndContinue(DefaultAnimations.IDLE);
            }
            // Match the gait to the measured ground speed, clamped so a
            // knockback spike does not hyper-accelerate the legs.
            double blocksPerTick = Math.hypot(
                    dragon.getX() - dragon.xo, dragon.getZ() - dragon.zo);
            // At 0.065 blocks per tick the ratio 0.5 is raised to 0.55, at 0.13 it plays at 1.0,
            // and at 0.26 the ratio 2.0 is capped at 1.5.
            test.setControllerSpeed((float) Math.max(0.55,
                    Math.min(1.5, blocksPerTick / WALK_CYCLE_BLOCKS_PER_TICK)));
            return test.setAndContinue(DefaultAnimations.WALK);
        }));
        // Registers the breath, tail, call and dive animations that start, tickSkill and enrage
        // trigger by name.
        controllers.add(actionController(ANIM_BREATH, ANIM_TAIL, ANIM_CALL, ANIM_DIVE));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    protected int deathAnimationTicks() {
        // 50 ticks, two and a half seconds at 20 ticks per second.
        return 50;
    }

    // ---------- Melee ----------

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The swipe animation plays whether or not the base attack landed; the hit result passes
        // through unchanged.
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        return hit;
    }

    // ---------- Server logic ----------

    @Override
    public void tick() {
        super.tick();
        // She may only stay airborne during an aerial skill with a valid
        // target; otherwise force her back to the ground.
        boolean aerialSkill = this.skill == Skill.TAKEOFF
                || this.skill == Skill.CIRCLE
                || this.skill == Skill.DIVE;
        // Runs after super.tick so it sees this tick's skill state; finish clears any skill in
        // progress, and the flight cooldown restarts at its full or enraged value.
        if (!this.level().isClientSide() && isFlying() && (!aerialSkill || !hasValidCombatTarget())) {
            finish();
            setFlying(false);
            this.flightCooldown = cooldown(FLIGHT_COOLDOWN);
        }
    }

    @Override
    protected void serverTickSkills(ServerLevel level) {
        // Scaling is refreshed on every server tick, before the target check, so it also runs
        // while she has no target.
        updateRaidScaling(level, config(), "Dragon Mother");

        // Checked before the target test so she enrages even without a target; with 500 max
        // health, dropping to 250 triggers it once.
        if (!this.enraged && getHealth() <= getMaxHealth() * 0.5F) {
            enrage(level);
        }

        LivingEntity target = getTarget();
        // Without a target, cooldowns freeze and an active skill holds its remaining ticks.
        if (target == null) {
            return;
        }

        // While a skill runs, cooldowns do not count down, so a cooldown set at a skill's end
        // measures idle targeted ticks.
        if (this.skill != Skill.NONE) {
            tickSkill(level, target);
            return;
        }

        this.breathCooldown--;
        this.tailCooldown--;
        this.flightCooldown--;

        float fraction = getHealth() / getMaxHealth();
        double distance = distanceTo(target);
        // Allows at most two calls; one hit from full to 20% health triggers the first call now
        // and the second right after it finishes, since broodCalls is then 1 and 0.2 is below
        // 0.33.
        if ((this.broodCalls == 0 && fraction <= 0.66F)
                || (this.broodCalls == 1 && fraction <= 0.33F)) {
            this.broodCalls++;
            // The call lasts 40 ticks, and tickSkill spawns the brood partway through.
            start(Skill.CALL, 40, ANIM_CALL);
            level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.HOSTILE, 3.0F, 1.1F);
        } else if (this.flightCooldown <= 0 && onGround()) {
            start(Skill.TAKEOFF, TAKEOFF_TICKS, null);
            setFlying(true);
            level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_FLAP,
                    SoundSource.HOSTILE, 3.0F, 0.8F);
        } else if (this.tailCooldown <= 0 && distance < 6.5
                && Math.abs(angleTo(target)) > 100.0) {
            // Only lash at what is genuinely behind her.
            start(Skill.TAIL, TAIL_WINDUP, ANIM_TAIL);
        } else if (this.breathCooldown <= 0 && distance < 10.0 && hasLineOfSight(target)) {
            // Needs line of sight and 10 blocks, just inside the 11-block damage reach.
            start(Skill.BREATH_WINDUP, BREATH_WINDUP, ANIM_BREATH);
            level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                    SoundSource.HOSTILE, 2.0F, 1.4F);
        }
    }

    /**
     * Every skill start stops pathfinding; a null animation skips the trigger.
     */
    private void start(Skill next, int ticks, String animation) {
        this.skill = next;
        this.skillTicks = ticks;
        this.getNavigation().stop();
        if (animation != null) {
            triggerAnim("Action", animation);
        }
    }

    private void tickSkill(ServerLevel level, LivingEntity target) {
        switch (this.skill) {
            case BREATH_WINDUP -> {
                this.getNavigation().stop();
                turnTowards(target, 8.0F);
                // Smoke at the jaw telegraphs the breath before the cone opens.
                Vec3 mouth = mouth();
                level.sendParticles(ParticleTypes.SMOKE, mouth.x, mouth.y, mouth.z,
                        2, 0.2, 0.1, 0.2, 0.01);
                // Pre-decrement: a windup of 15 lasts 15 ticks, then the 45-tick breath starts on
                // the next tick.
                if (--this.skillTicks <= 0) {
                    this.skill = Skill.BREATH;
                    this.skillTicks = BREATH_TICKS;
                    level.playSound(null, blockPosition(), SoundEvents.BLAZE_SHOOT,
                            SoundSource.HOSTILE, 2.0F, 0.5F);
                }
            }
            case BREATH -> {
                this.getNavigation().stop();
                // The breath slowly tracks the target, faster when enraged.
                turnTowards(target, this.enraged ? 3.5F : 2.5F);
                // Damage lands only when the remaining ticks are a multiple of 5; counting 45 down
                // to 1 gives 9 pulses (45, 40, ..., 5), while flames are drawn every tick.
                boolean detonate = this.skillTicks % 5 == 0;
                breatheFire(level, detonate);
                if (--this.skillTicks <= 0) {
                    finish();
                    this.breathCooldown = cooldown(BREATH_COOLDOWN);
                }
            }
            case TAIL -> {
                this.getNavigation().stop();
                if (--this.skillTicks <= 0) {
                    tailSwipe(level);
                    finish();
                    this.tailCooldown = cooldown(TAIL_COOLDOWN);
                }
            }
            case CALL -> {
                this.getNavigation().stop();
                // Counting from 40, the pre-decrement reaches 10 on the 30th tick, when the brood
                // spawns; the skill ends 10 ticks later.
                if (--this.skillTicks == 10) {
                    callBrood(level, target);
                }
                if (this.skillTicks <= 0) {
                    finish();
                }
            }
            case TAKEOFF -> {
                // Damp horizontal drift and climb.
                setDeltaMovement(getDeltaMovement().multiply(0.6, 0.0, 0.6).add(0.0, 0.45, 0.0));
                if (--this.skillTicks <= 0) {
                    this.skill = Skill.CIRCLE;
                    this.skillTicks = this.enraged ? CIRCLE_TICKS - 20 : CIRCLE_TICKS;
                    // atan2 of her offset from the target gives her current bearing, so circling
                    // starts where she already is instead of snapping across.
                    this.circleAngle = Math.atan2(getZ() - target.getZ(), getX() - target.getX());
                }
            }
            case CIRCLE -> {
                // In radians per tick, 0.045 over 100 ticks sweeps 4.5 rad, about 258 degrees;
                // enraged, 0.060 over 80 ticks sweeps 4.8 rad.
                this.circleAngle += this.enraged ? 0.060 : 0.045;
                // The orbit point is 12 blocks out and 9 above the target's current position, so
                // the circle moves with the player.
                Vec3 goal = target.position().add(
                        Math.cos(this.circleAngle) * CIRCLE_RADIUS,
                        CIRCLE_HEIGHT,
                        Math.sin(this.circleAngle) * CIRCLE_RADIUS);
                flyTowards(goal, 0.8, 0.15);
                int shotEvery = this.enraged ? 14 : 20;
                // Checked before the decrement: normal shots fire at 100, 80, 60, 40 and 20
                // remaining, enraged ones at 70, 56, 42, 28 and 14, five either way.
                if (this.skillTicks % shotEvery == 0) {
                    spitFlame(level, target);
                }
                if (--this.skillTicks <= 0) {
                    this.skill = Skill.DIVE;
                    this.skillTicks = DIVE_MAX_TICKS;
                    this.diveTarget = target.position();
                    triggerAnim("Action", ANIM_DIVE);
                    level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                            SoundSource.HOSTILE, 3.0F, 0.7F);
                }
            }
            case DIVE -> {
                Vec3 toTarget = this.diveTarget.subtract(position());
                // Fixed speed of 1.25 blocks per tick straight at the frozen point, with her
                // facing turned to match.
                setDeltaMovement(toTarget.normalize().scale(1.25));
                faceMovement();
                // She lands on any of four exits: time runs out, she comes within 2 blocks
                // (squared distance under 4), she touches ground, or she hits a wall.
                if (--this.skillTicks <= 0 || toTarget.lengthSqr() < 4.0
                        || onGround() || this.horizontalCollision) {
                    diveImpact(level);
                }
            }
            default -> { }
        }
    }

    /**
     * Resets only the skill state; callers set cooldowns and flight themselves.
     */
    private void finish() {
        this.skill = Skill.NONE;
        this.skillTicks = 0;
    }

    private int cooldown(int base) {
        // Multiplies before dividing in integers: enraged, 240 becomes 168, 160 becomes 112 and
        // 520 becomes 364.
        return this.enraged ? base * 7 / 10 : base;
    }

    /** Approximate jaw position, used for the breath and flame shots. */
    private Vec3 mouth() {
        // Three steps along forward() and 2.05 blocks up from her feet.
        return position().add(forward().scale(3.0)).add(0.0, 2.05, 0.0);
    }

    // ---------- Abilities ----------

    /** Cone cast from the jaw — also draws the flame particles. */
    private void breatheFire(ServerLevel level, boolean damageTick) {
        Vec3 mouth = mouth();
        Vec3 dir = forward();

        // Particle stream along the aim direction, widening with distance.
        for (int i = 1; i <= 9; i++) {
            // Nine puffs at 1.2-block steps reach 10.8 blocks and sink 0.12 per block; the spread
            // d times tan 30 degrees times 0.6 grows from about 0.42 to 3.7.
            double d = i * 1.2;
            double spread = d * Math.tan(Math.toRadians(BREATH_HALF_ANGLE)) * 0.6;
            level.sendParticles(ParticleTypes.FLAME,
                    mouth.x + dir.x * d,
                    mouth.y - d * 0.12,
                    mouth.z + dir.z * d,
                    2, spread, 0.25, spread, 0.02);
        }

        // Flames are drawn every breath tick, but damage only on pulse ticks.
        if (!damageTick) {
            return;
        }
        // The search box is a cube reaching 11 blocks each way from the jaw; the exact radius and
        // the 5-block vertical limit are checked per player.
        for (Player player : level.getEntitiesOfClass(Player.class,
                new AABB(mouth, mouth).inflate(BREATH_RANGE))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            // Aims at a point one block above the player's feet.
            Vec3 to = player.position().add(0.0, 1.0, 0.0).subtract(mouth);
            if (to.length() > BREATH_RANGE || Math.abs(to.y) > 5.0) {
                continue;
            }
            Vec3 flat = to.multiply(1.0, 0.0, 1.0).normalize();
            // The cone test is horizontal only: the flattened direction's dot with dir is compared
            // against cos 30 degrees, about 0.866.
            if (flat.dot(dir) < Math.cos(Math.toRadians(BREATH_HALF_ANGLE))) {
                continue;
            }
            player.hurtServer(level, damageSources().mobAttack(this), skillDamage(5.0F));
            // Each pulse hurts the player, sets them burning for 4 seconds and records them as a
            // participant.
            player.igniteForSeconds(4.0F);
            recordParticipant(player);
        }
    }

    private void tailSwipe(ServerLevel level) {
        level.playSound(null, blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                SoundSource.HOSTILE, 2.0F, 0.5F);
        // Sweep particles appear 2.5 blocks behind her, where the tail lands.
        Vec3 back = forward().scale(-2.5);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                getX() + back.x, getY() + 1.0, getZ() + back.z,
                6, 2.0, 0.3, 2.0, 0.0);
        // Hits everyone in range except players within 60 degrees of her facing.
        for (Player player : level.getEntitiesOfClass(Player.class,
                getBoundingBox().inflate(TAIL_RANGE, 2.0, TAIL_RANGE))) {
            // The exact 7-block distance is checked here; inflating the hitbox is only a coarse
            // search.
            if (!isValidPlayerTarget(player) || player.distanceTo(this) > TAIL_RANGE
                    || Math.abs(angleTo(player)) < 60.0) {
                continue;
            }
            player.hurtServer(level, damageSources().mobAttack(this), skillDamage(12.0F));
            // Knockback points straight away from her on the horizontal plane, 1.6 outward with
            // 0.45 up.
            Vec3 push = player.position().subtract(position()).multiply(1.0, 0.0, 1.0).normalize().scale(1.6);
            player.push(push.x, 0.45, push.z);
            recordParticipant(player);
        }
    }

    private void spitFlame(ServerLevel level, LivingEntity target) {
        Vec3 from = mouth();
        Vec3 aim = target.position().add(0.0, 1.0, 0.0).subtract(from).normalize();
        // Uses a base of 8 through skillDamage, fired at speed 1.1 (1.4 enraged) with inaccuracy 1
        // toward one block above the target's feet.
        DragonFlameEntity flame = new DragonFlameEntity(level, this, skillDamage(8.0F));
        flame.setPos(from.x, from.y, from.z);
        flame.shoot(aim.x, aim.y, aim.z, this.enraged ? 1.4F : 1.1F, 1.0F);
        level.addFreshEntity(flame);
        level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_SHOOT,
                SoundSource.HOSTILE, 2.0F, 1.0F);
    }

    private void diveImpact(ServerLevel level) {
        // Flight, velocity and skill are cleared first, so the shockwave and cooldown apply
        // however the dive ended.
        setFlying(false);
        setDeltaMovement(Vec3.ZERO);
        finish();
        this.flightCooldown = cooldown(FLIGHT_COOLDOWN);
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.5, getZ(), 6, 2.0, 0.3, 2.0, 0.0);
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, getX(), getY() + 0.3, getZ(),
                20, 2.25, 0.2, 2.25, 0.01);
        level.playSound(null, blockPosition(), SoundEvents.MACE_SMASH_GROUND_HEAVY,
                SoundSource.HOSTILE, 3.0F, 0.6F);
        // Landing shockwave: damages and knocks back nearby players.
        for (Player player : level.getEntitiesOfClass(Player.class,
                getBoundingBox().inflate(DIVE_RADIUS, 3.0, DIVE_RADIUS))) {
            // Players up to 6 blocks away (radius 4.5 plus 1.5) are hit.
            if (!isValidPlayerTarget(player) || player.distanceTo(this) > DIVE_RADIUS + 1.5) {
                continue;
            }
            player.hurtServer(level, damageSources().mobAttack(this), skillDamage(14.0F));
            Vec3 push = player.position().subtract(position()).multiply(1.0, 0.0, 1.0).normalize().scale(1.1);
            player.push(push.x, 0.6, push.z);
            recordParticipant(player);
        }
    }

    private void callBrood(ServerLevel level, LivingEntity target) {
        // Two hatchlings, three when enraged, each 4 blocks from her at a random angle.
        int count = this.enraged ? 3 : 2;
        for (int i = 0; i < count; i++) {
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            double x = getX() + Math.cos(angle) * 4.0;
            double z = getZ() + Math.sin(angle) * 4.0;
            // Find the ground so the hatchlings don't drop in from the sky.
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    BlockPos.containing(x, getY(), z));
            // If the surface there is more than 4 blocks above or below her, the spawn height
            // falls back to her own block's Y while x and z stay.
            if (Math.abs(ground.getY() - getY()) > 4.0) {
                ground = blockPosition();
            }
            BabyDragonEntity hatchling = ModEntities.BABY_DRAGON.create(level, EntitySpawnReason.MOB_SUMMONED);
            // A failed create skips only that hatchling; the loop still tries the rest.
            if (hatchling == null) {
                continue;
            }
            hatchling.snapTo(x, ground.getY(), z, this.random.nextFloat() * 360.0F, 0.0F);
            // The tag is what die later uses to find this hatchling.
            hatchling.addTag(BROOD_TAG);
            hatchling.setTarget(target);
            level.addFreshEntity(hatchling);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, ground.getY() + 0.5, z,
                    12, 0.4, 0.4, 0.4, 0.02);
        }
        // Untamed baby dragons already nearby join in too.
        for (BabyDragonEntity wild : level.getEntitiesOfClass(BabyDragonEntity.class,
                getBoundingBox().inflate(24.0), b -> !b.isTame() && b.isAlive())) {
            // Wild babies within 24 blocks get her target but not the brood tag, so die reaches
            // them only while they still hold a target.
            wild.setTarget(target);
        }
        Component message = Component.translatable("message.worldbosses.dragon_mother.brood")
                .withStyle(ChatFormatting.GREEN);
        broadcast(level, message);
    }

    private void enrage(ServerLevel level) {
        this.enraged = true;
        setBossBarColor(BossEvent.BossBarColor.RED);
        // The roar plays only when she is idle, so it does not cut off a running skill animation.
        if (this.skill == Skill.NONE) {
            triggerAnim("Action", "phase_roar");
        }
        level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 3.0F, 0.6F);
        level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 2.0, getZ(), 80, 1.5, 1.0, 1.5, 0.08);
        broadcast(level, Component.translatable("message.worldbosses.dragon_mother.enraged")
                .withStyle(ChatFormatting.DARK_RED));
    }

    // ---------- Participation + death ----------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Player-caused damage registers participation before the hit is applied, so it counts
        // even if the parent rejects the damage.
        if (source.getEntity() instanceof Player player) {
            recordParticipant(player);
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public void die(DamageSource damageSource) {
        // Runs after the base death handling and only on the server.
        super.die(damageSource);
        if (this.level() instanceof ServerLevel level) {
            // Call off her brood and any untamed baby dragons still fighting nearby.
            for (BabyDragonEntity baby : level.getEntitiesOfClass(BabyDragonEntity.class,
                    new AABB(blockPosition()).inflate(48.0),
                    b -> b.entityTags().contains(BROOD_TAG)
                            || (!b.isTame() && b.getTarget() != null))) {
                // Clears targets for tagged brood and for any untamed baby within 48 blocks that
                // still has a target, and strips the tag from all of them.
                baby.setTarget(null);
                baby.removeTag(BROOD_TAG);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the brood count and rage flag are written here; skill, cooldowns and FLYING are
        // not, so a reload starts grounded with the fields' starting values.
        output.putInt("brood_calls", this.broodCalls);
        output.putBoolean("enraged", this.enraged);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Never load without gravity, even if saved mid-air.
        setNoGravity(false);
        this.broodCalls = input.getIntOr("brood_calls", 0);
        this.enraged = input.getBooleanOr("enraged", false);
        // Reapplies the red bar because enrage, which normally sets it, never runs again once the
        // flag is true.
        if (this.enraged) {
            setBossBarColor(BossEvent.BossBarColor.RED);
        }
    }

    // ---------- Identity / loot ----------

    @Override
    public Item elementRewardItem() {
        // Each loot hook returns one fixed item from ModItems.
        return ModItems.TERRANITE_DRAGON_EGG;
    }

    @Override
    protected Item soulShard() {
        return ModItems.DRAGON_SOUL_SHARD;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.DRAGON_RAID_CACHE;
    }

    @Override
    public String advancementId() {
        return "worldbosses:dragon_mother";
    }

}
