/*
 * Runs a nature-themed world boss whose server tick drives three configurable area skills, a
 * health-based phase system and a walking, attacking entity with animation controllers. Each tick,
 * serverTickSkills updates raid scaling and the phase, advances every pending spore burst, root
 * projectile and thorn slam, then counts down each skill's cooldown and casts it when the count
 * reaches zero. Casting a skill only queues a pending effect with a warning telegraph; the
 * matching tick method ages it and applies damage or effects when its delay or travel ends. The
 * current phase scales cooldowns, damage and particle counts through shared multiplier helpers.
 * Only the phase is saved, so a reloaded boss keeps its boss bar color and does not replay earlier
 * phase announcements.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig.BossConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig.PhaseConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig.RootPrisonConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig.SporeBurstConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig.ThornSlamConfig;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.server.BossCombatFeedback;
import com.melrodex.worldbosses.server.ModMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sylvaron world boss.
 *
 * Configured skills:
 * - Thorn Slam
 * - Spore Burst
 * - Root Prison
 */
public class SylvaronEntity extends WorldBossEntity {

    /**
     * Animation names handed to the action controller and later fired through triggerAnim when
     * each skill is cast.
     */
    private static final String ANIM_THORN_SLAM = "thorn_slam";
    private static final String ANIM_SPORE_BURST = "spore_burst";
    private static final String ANIM_ROOT_PRISON = "root_prison";
    /**
     * Speed scale given to the movement controller in registerControllers.
     */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.127D;

    /**
     * Sixty ticks is three seconds at the standard twenty server ticks per second.
     */
    @Override
    protected int deathAnimationTicks() { return 60; }

    /**
     * Builds the attribute defaults from the config read when this is called;
     * applyConfigAttributes writes the same values again on each new instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        BossConfig config = WorldBossesConfig.INSTANCE.sylvaron;

        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, config.maxHealth)
                .add(Attributes.ATTACK_DAMAGE, config.attackDamage)
                .add(Attributes.ARMOR, config.armor)
                .add(Attributes.FOLLOW_RANGE, config.followRange)
                .add(Attributes.MOVEMENT_SPEED, config.movementSpeed)
                .add(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
    }

    /**
     * Per-skill countdowns in ticks, decremented once per server tick only while the skill is
     * enabled, then reset to the phase-adjusted cooldown after each cast.
     */
    private int sporeBurstCooldown;
    private int rootPrisonCooldown;
    private int thornSlamCooldown;

    /**
     * Ranges from 1 to 3; updateBossPhase only raises it during a fight, and it drops back to 1
     * only when phases are disabled in config.
     */
    private int currentPhase = 1;

    /**
     * Pending skill effects still in their warning or travel time; several entries of one kind can
     * be queued at once, and each is removed on the tick it resolves.
     */
    private final List<ActiveRootPrison> activeRootPrisons = new ArrayList<>();
    private final List<ActiveSporeBurst> activeSporeBursts = new ArrayList<>();
    private final List<ActiveThornSlam> activeThornSlams = new ArrayList<>();

    public SylvaronEntity(EntityType<? extends Monster> type, Level level) {
        super(
                type,
                level,
                Component.translatable("entity.worldbosses.sylvaron"),
                BossEvent.BossBarColor.GREEN
        );

        // Attributes go first so the health reset inside applyConfigAttributes uses the configured
        // maximum, then cooldowns get their initial delays.
        applyConfigAttributes();
        resetSkillTimers();
        // Replaces the GREEN color passed to the superclass with the configured phase 1 color.
        setBossBarColor(parseBossBarColor(WorldBossesConfig.INSTANCE.sylvaron.phases.phase1BossBarColor));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Three controllers are registered: scaled walking, the one-shot skill actions and the
        // death animation.
        controllers.add(speedScaledMovementController(WALK_CYCLE_BLOCKS_PER_TICK));
        controllers.add(actionController(ANIM_THORN_SLAM, ANIM_SPORE_BURST, ANIM_ROOT_PRISON));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The melee swipe animation is triggered whether or not the hit landed.
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        return hit;
    }

    private void applyConfigAttributes() {
        BossConfig config = WorldBossesConfig.INSTANCE.sylvaron;

        // Each write is skipped if the entity lacks that attribute, as setAttributeBaseValue
        // checks for a missing instance.
        setAttributeBaseValue(Attributes.MAX_HEALTH, config.maxHealth);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, config.attackDamage);
        setAttributeBaseValue(Attributes.ARMOR, config.armor);
        setAttributeBaseValue(Attributes.FOLLOW_RANGE, config.followRange);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, config.movementSpeed);
        setAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);

        this.xpReward = config.xpReward;
        // Health is reset after the max-health write so the boss starts at the configured maximum
        // rather than a value set before it.
        this.setHealth(this.getMaxHealth());
    }

    private void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = this.getAttribute(attribute);

        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    private void resetSkillTimers() {
        BossConfig config = WorldBossesConfig.INSTANCE.sylvaron;

        // Initial delays let each skill wait a different time before its first cast after spawning
        // or loading.
        sporeBurstCooldown = config.sporeBurst.initialDelayTicks();
        rootPrisonCooldown = config.rootPrison.initialDelayTicks();
        thornSlamCooldown = config.thornSlam.initialDelayTicks();
    }

    @Override
    protected void serverTickSkills(ServerLevel level) {
        // A dying boss neither casts nor resolves pending effects, so queued bursts, roots and
        // slams stay frozen in their lists.
        if (this.isDeadOrDying()) {
            return;
        }

        BossConfig config = WorldBossesConfig.INSTANCE.sylvaron;
        // Raid scaling and the phase are updated before anything resolves, so damage and cooldowns
        // this tick use the new multipliers.
        updateRaidScaling(level, config, "Sylvaron");
        updateBossPhase(level, config);
        // Pending effects are advanced before new casts, so an effect queued this tick is first
        // aged on the next tick.
        tickActiveSporeBursts(level, config);
        tickActiveRootPrisons(level, config);
        tickActiveThornSlams(level, config);

        // The pre-decrement means an initial delay of 100 casts on the 100th enabled tick. Because
        // of the short-circuit, a disabled skill's countdown does not move and resumes where it
        // stopped once re-enabled.
        if (config.sporeBurst.enabled && --sporeBurstCooldown <= 0) {
            sporeBurst(level, config);
            // The next wait uses the phase at cast time, for example 200 base ticks at a 0.75
            // multiplier gives 150.
            sporeBurstCooldown = adjustedCooldownTicks(config.sporeBurst.cooldownTicks());
        }

        if (config.rootPrison.enabled && --rootPrisonCooldown <= 0) {
            rootPrison(level, config);
            rootPrisonCooldown = adjustedCooldownTicks(config.rootPrison.cooldownTicks());
        }

        if (config.thornSlam.enabled && --thornSlamCooldown <= 0) {
            thornSlam(level, config);
            thornSlamCooldown = adjustedCooldownTicks(config.thornSlam.cooldownTicks());
        }
    }

    private void sporeBurst(ServerLevel level, BossConfig bossConfig) {
        playNatureCastAnimation(level, ANIM_SPORE_BURST);

        SporeBurstConfig config = bossConfig.sporeBurst;
        // The center is fixed at cast time, so the burst stays where it was cast even if the boss
        // walks away before it detonates.
        Vec3 center = this.position().add(0.0D, 0.25D, 0.0D);
        activeSporeBursts.add(new ActiveSporeBurst(center, config.warningDelayTicks()));

        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.SYLVARON_SPORE);
        // The initial telegraph adds extra bursts of particles on top of the rings that later
        // ticks repeat.
        spawnSporeTelegraph(level, center, config, true);

        debugSkill(
                level,
                "Sylvaron starts Spore Burst | radius=" + format(config.radius)
                        + " | warningDelayTicks=" + config.warningDelayTicks()
                        + " | center=" + format(center)
        );
    }

    private void tickActiveSporeBursts(ServerLevel level, BossConfig bossConfig) {
        if (activeSporeBursts.isEmpty()) {
            return;
        }

        SporeBurstConfig config = bossConfig.sporeBurst;
        Iterator<ActiveSporeBurst> iterator = activeSporeBursts.iterator();

        while (iterator.hasNext()) {
            ActiveSporeBurst burst = iterator.next();
            // Age is incremented before the checks, so the first pass sees age 1.
            burst.age++;

            // The telegraph redraws on the first tick and then every fifth tick, for example ages
            // 1, 5, 10, 15.
            if (burst.age % 5 == 0 || burst.age == 1) {
                spawnSporeTelegraph(level, burst.center, config, false);
            }

            // With a warning delay of 0 or 1 the burst detonates on its first tick after being
            // cast.
            if (burst.age >= burst.warningDelayTicks) {
                triggerSporeBurst(level, burst.center, bossConfig);
                iterator.remove();
            }
        }
    }

    private void spawnSporeTelegraph(
            ServerLevel level,
            Vec3 center,
            SporeBurstConfig config,
            boolean initial
    ) {
        // Ring density follows the phase-scaled particle count but never drops below 24 points, so
        // a base count of 60 gives 60/3 = 20, raised to 24.
        int ringPoints = Math.max(24, phaseParticleCount(config.particleCount) / 3);
        spawnParticleRing(level, ParticleTypes.SPORE_BLOSSOM_AIR, center, config.radius, ringPoints, 0.15D, 0.0D);
        // The inner ring sits at 55% of the radius but at least 1.2 blocks out, so very small
        // radii still show two distinct rings.
        spawnParticleRing(level, ParticleTypes.HAPPY_VILLAGER, center, Math.max(1.2D, config.radius * 0.55D), Math.max(14, ringPoints / 2), 0.35D, 0.01D);

        if (initial) {
            // Only the cast-time call adds these scattered clouds; repeated telegraphs draw rings
            // only.
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, center.x, center.y + 0.25D, center.z, Math.max(28, phaseParticleCount(config.particleCount) / 3), 1.50D, 0.45D, 1.50D, 0.04D);
            level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, center.x, center.y + 1.5D, center.z, Math.max(18, phaseParticleCount(config.particleCount) / 4), 0.80D, 0.90D, 0.80D, 0.03D);
        }
    }

    private void triggerSporeBurst(ServerLevel level, Vec3 center, BossConfig bossConfig) {
        SporeBurstConfig config = bossConfig.sporeBurst;

        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.SYLVARON_SPORE, config.radius);
        // The large cloud's horizontal spread is half the radius on each axis, roughly matching
        // the damage area.
        level.sendParticles(
                ParticleTypes.SPORE_BLOSSOM_AIR,
                center.x,
                center.y + 2.2D,
                center.z,
                phaseParticleCount(config.particleCount),
                config.radius / 2.0D,
                2.0D,
                config.radius / 2.0D,
                0.02D
        );
        level.sendParticles(
                ParticleTypes.SPORE_BLOSSOM_AIR,
                center.x,
                center.y + 1.0D,
                center.z,
                Math.max(20, phaseParticleCount(config.particleCount) / 2),
                config.radius / 2.4D,
                1.2D,
                config.radius / 2.4D,
                0.03D
        );

        int affectedPlayers = 0;

        // The box lookup is a cheap prefilter 4 blocks tall centered on the burst; the distance
        // check below then narrows it to a sphere.
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(center, config.radius, 4.0D))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            // The distance is full 3D, so height counts. With radius 4, a player 3 blocks away
            // horizontally at the same height is hit (9 ≤ 16), but not one 3 across and 3 up (18 >
            // 16).
            if (player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }

            affectedPlayers++;

            // A poison duration of 0 or less turns off poison; the vision effects below are still
            // applied.
            if (config.poisonDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.POISON,
                        secondsToTicks(config.poisonDurationSeconds),
                        config.poisonAmplifier
                ), this);
            }

            applyVisionEffects(
                    player,
                    bossConfig.enableVisionEffects,
                    config.blindnessDurationSeconds,
                    config.darknessDurationSeconds
            );

            // Only players who passed both checks count toward affectedPlayers and are recorded.
            recordParticipant(player);
        }

        debugSkill(
                level,
                "Spore Burst detonates | radius=" + format(config.radius)
                        + " | affectedPlayers=" + affectedPlayers
        );
    }

    private void rootPrison(ServerLevel level, BossConfig bossConfig) {
        // The cast animation and particles play even when no player is in range and no root is
        // launched.
        playNatureCastAnimation(level, ANIM_ROOT_PRISON);

        RootPrisonConfig config = bossConfig.rootPrison;
        int startedRoots = 0;

        // Targets are found in the boss's bounding box grown by the radius on every side, a box
        // rather than a sphere, so corners reach further than the radius.
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(config.radius))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            // Each root starts at the boss's feet and aims at where the player stands now; the
            // destination is not updated afterward, so moving away can dodge it.
            Vec3 start = new Vec3(this.getX(), this.getY() + 0.15D, this.getZ());
            Vec3 destination = new Vec3(player.getX(), player.getY() + 0.10D, player.getZ());

            // One root is queued per valid player in range, each with its own travel-time limit.
            activeRootPrisons.add(new ActiveRootPrison(
                    player.getUUID(),
                    start,
                    destination,
                    config.maxTravelTicks()
            ));
            startedRoots++;

            // Marks the landing spot at cast time with a spread equal to the hit radius, showing
            // where a player must not stay.
            level.sendParticles(
                    ParticleTypes.HAPPY_VILLAGER,
                    destination.x,
                    destination.y + 0.10D,
                    destination.z,
                    24,
                    config.hitRadius,
                    0.15D,
                    config.hitRadius,
                    0.02D
            );
            level.sendParticles(
                    ParticleTypes.CRIT,
                    destination.x,
                    destination.y + 0.15D,
                    destination.z,
                    10,
                    config.hitRadius * 0.6D,
                    0.10D,
                    config.hitRadius * 0.6D,
                    0.02D
            );

            debugSkill(
                    level,
                    "Sylvaron casts Root Prison | target=" + player.getName().getString()
                            + " | start=" + format(start)
                            + " | destination=" + format(destination)
                            + " | speed=" + format(config.projectileSpeed)
                            + " | hitRadius=" + format(config.hitRadius)
            );
        }

        // Cast feedback and the burst around the boss fire only if at least one root was launched.
        if (startedRoots > 0) {
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.SYLVARON_ROOT);
            level.sendParticles(
                    ParticleTypes.HAPPY_VILLAGER,
                    this.getX(),
                    this.getY() + 0.5D,
                    this.getZ(),
                    Math.max(24, phaseParticleCount(config.particleCount) / 2),
                    1.40D,
                    0.60D,
                    1.40D,
                    0.03D
            );
            level.sendParticles(
                    ParticleTypes.CRIT,
                    this.getX(),
                    this.getY() + 0.5D,
                    this.getZ(),
                    Math.max(12, phaseParticleCount(config.particleCount) / 5),
                    1.10D,
                    0.40D,
                    1.10D,
                    0.04D
            );
        }

        if (startedRoots <= 0) {
            debugSkill(
                    level,
                    "Sylvaron tried Root Prison, but no valid player target was inside radius=" + format(config.radius)
            );
        }
    }

    private void tickActiveRootPrisons(ServerLevel level, BossConfig bossConfig) {
        if (activeRootPrisons.isEmpty()) {
            return;
        }

        RootPrisonConfig config = bossConfig.rootPrison;
        Iterator<ActiveRootPrison> iterator = activeRootPrisons.iterator();

        while (iterator.hasNext()) {
            ActiveRootPrison root = iterator.next();
            root.age++;

            // The remaining distance is measured before moving, so arrival is detected on the tick
            // after the root gets close enough.
            Vec3 toDestination = root.destination.subtract(root.position);
            double remaining = toDestination.length();
            // Arrival uses the threshold from rootHitRadiusOrSpeed(); the expiry check makes a
            // root impact after maxTravelTicks even if it has not arrived.
            boolean arrived = remaining <= config.rootHitRadiusOrSpeed();
            boolean expired = root.age >= root.maxTravelTicks;

            // Impact always happens at the stored destination, not at the root's current position,
            // even when it expired on the way.
            if (arrived || expired) {
                triggerRootImpact(level, root, bossConfig);
                iterator.remove();
                continue;
            }

            // The step is capped at the remaining distance so the root never passes its
            // destination, for example with 5 blocks left and speed 1.2 it moves 1.2.
            Vec3 step = toDestination.normalize().scale(Math.min(config.projectileSpeed, remaining));
            root.position = root.position.add(step);
            spawnMovingRootParticles(level, root.position, config);
        }
    }

    private void spawnMovingRootParticles(ServerLevel level, Vec3 position, RootPrisonConfig config) {
        // The trail uses one eighth of the phase-scaled count but at least 10, and the other
        // particle types take fixed shares of that figure.
        int count = Math.max(10, phaseParticleCount(config.particleCount) / 8);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, position.x, position.y + 0.12D, position.z, count, 0.38D, 0.12D, 0.38D, 0.025D);
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, position.x, position.y + 0.22D, position.z, Math.max(5, count / 2), 0.32D, 0.10D, 0.32D, 0.018D);
        level.sendParticles(ParticleTypes.CRIT, position.x, position.y + 0.18D, position.z, Math.max(4, count / 3), 0.26D, 0.08D, 0.26D, 0.018D);
        spawnParticleRing(level, ParticleTypes.HAPPY_VILLAGER, position, 0.55D, 8, 0.10D, 0.0D);
    }

    private void triggerRootImpact(ServerLevel level, ActiveRootPrison root, BossConfig bossConfig) {
        RootPrisonConfig config = bossConfig.rootPrison;

        // Feedback and particles at the destination play whether or not the target is hit.
        BossCombatFeedback.impact(level, root.destination, BossCombatFeedback.Cue.SYLVARON_ROOT, config.hitRadius);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, root.destination.x, root.destination.y + 0.30D, root.destination.z, Math.max(32, phaseParticleCount(config.particleCount) / 2), config.hitRadius, 0.35D, config.hitRadius, 0.04D);
        level.sendParticles(ParticleTypes.CRIT, root.destination.x, root.destination.y + 0.35D, root.destination.z, Math.max(16, phaseParticleCount(config.particleCount) / 4), config.hitRadius * 0.75D, 0.25D, config.hitRadius * 0.75D, 0.04D);

        // The target is looked up by UUID at impact time; the debug text treats a failed check as
        // an invalid or offline target.
        Player player = level.getPlayerByUUID(root.targetUuid);

        if (!isValidPlayerTarget(player)) {
            // Miss, dodge and hit debug lines appear only when the root-impact debug flag is set,
            // unlike the other skill debug messages.
            if (isRootImpactDebugEnabled()) {
                debugSkill(
                        level,
                        "Root Prison impact missed | target invalid/offline | destination=" + format(root.destination)
                );
            }
            return;
        }

        // Hit testing compares squared distances to avoid a square root; the square root is taken
        // only for the debug text.
        double hitRadiusSqr = config.hitRadius * config.hitRadius;
        double distanceSqr = player.position().distanceToSqr(root.destination);

        // A player who moved farther than the hit radius from the fixed landing spot during travel
        // takes no effect.
        if (distanceSqr > hitRadiusSqr) {
            if (isRootImpactDebugEnabled()) {
                debugSkill(
                        level,
                        "Root Prison impact dodged | target=" + player.getName().getString()
                                + " | distance=" + format(Math.sqrt(distanceSqr))
                                + " | hitRadius=" + format(config.hitRadius)
                );
            }
            return;
        }

        if (config.slownessDurationSeconds > 0) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.SLOWNESS,
                    secondsToTicks(config.slownessDurationSeconds),
                    config.slownessAmplifier
            ), this);
        }

        // Roots can blind but never darken, since 0 seconds is passed for darkness.
        applyVisionEffects(
                player,
                bossConfig.enableVisionEffects,
                config.blindnessDurationSeconds,
                0
        );

        recordParticipant(player);

        if (isRootImpactDebugEnabled()) {
            debugSkill(
                    level,
                    "Root Prison impact hit | target=" + player.getName().getString()
                            + " | distance=" + format(Math.sqrt(distanceSqr))
                            + " | hitRadius=" + format(config.hitRadius)
            );
        }
    }

    private void thornSlam(ServerLevel level, BossConfig bossConfig) {
        playNatureCastAnimation(level, ANIM_THORN_SLAM);

        ThornSlamConfig config = bossConfig.thornSlam;
        // The slam center is fixed at cast time, and it sits slightly lower than the spore burst's
        // center.
        Vec3 center = this.position().add(0.0D, 0.15D, 0.0D);
        activeThornSlams.add(new ActiveThornSlam(center, config.warningDelayTicks()));

        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.SYLVARON_THORN);
        spawnThornTelegraph(level, center, config, true);

        // The damage shown here uses the phase at cast time; the actual hit recomputes phaseDamage
        // at impact, so a phase change during the warning changes the real value.
        debugSkill(
                level,
                "Sylvaron starts Thorn Slam | radius=" + format(config.radius)
                        + " | damage=" + format(phaseDamage(config.damage))
                        + " | warningDelayTicks=" + config.warningDelayTicks()
                        + " | center=" + format(center)
        );
    }

    private void tickActiveThornSlams(ServerLevel level, BossConfig bossConfig) {
        if (activeThornSlams.isEmpty()) {
            return;
        }

        ThornSlamConfig config = bossConfig.thornSlam;
        Iterator<ActiveThornSlam> iterator = activeThornSlams.iterator();

        while (iterator.hasNext()) {
            ActiveThornSlam slam = iterator.next();
            slam.age++;

            // Thorn telegraphs redraw on the first tick and every fourth tick, more often than
            // spore bursts.
            if (slam.age % 4 == 0 || slam.age == 1) {
                spawnThornTelegraph(level, slam.center, config, false);
            }

            if (slam.age >= slam.warningDelayTicks) {
                triggerThornSlam(level, slam.center, bossConfig);
                iterator.remove();
            }
        }
    }

    private void spawnThornTelegraph(
            ServerLevel level,
            Vec3 center,
            ThornSlamConfig config,
            boolean initial
    ) {
        // Ring points are a quarter of the phase-scaled count with a floor of 24.
        int ringPoints = Math.max(24, phaseParticleCount(config.particleCount) / 4);
        spawnParticleRing(level, ParticleTypes.CRIT, center, config.radius, ringPoints, 0.10D, 0.01D);

        if (initial) {
            level.sendParticles(ParticleTypes.CRIT, center.x, center.y + 0.45D, center.z, Math.max(16, phaseParticleCount(config.particleCount) / 5), 1.00D, 0.35D, 1.00D, 0.05D);
        }
    }

    private void triggerThornSlam(ServerLevel level, Vec3 center, BossConfig bossConfig) {
        ThornSlamConfig config = bossConfig.thornSlam;

        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.SYLVARON_THORN, config.radius);
        // The main cloud spreads across the full radius, twice the spread of the spore burst's
        // main cloud.
        level.sendParticles(ParticleTypes.CRIT, center.x, center.y + 1.0D, center.z, phaseParticleCount(config.particleCount), config.radius, 1.0D, config.radius, 0.08D);
        level.sendParticles(ParticleTypes.CRIT, center.x, center.y + 0.25D, center.z, Math.max(20, phaseParticleCount(config.particleCount) / 3), config.radius / 2.0D, 0.2D, config.radius / 2.0D, 0.04D);

        int affectedPlayers = 0;

        // Uses the same 4-block-tall prefilter and 3D radius check as the spore burst.
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(center, config.radius, 4.0D))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            if (player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }

            affectedPlayers++;

            // Damage is attributed to the boss as a mob attack and scaled by both phase and raid
            // multipliers.
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));

            // Thorn slams only darken, since 0 seconds is passed for blindness.
            applyVisionEffects(
                    player,
                    bossConfig.enableVisionEffects,
                    0,
                    config.darknessDurationSeconds
            );

            recordParticipant(player);
        }

        debugSkill(
                level,
                "Thorn Slam impacts | radius=" + format(config.radius)
                        + " | damage=" + format(phaseDamage(config.damage))
                        + " | affectedPlayers=" + affectedPlayers
        );
    }

    private void updateBossPhase(ServerLevel level, BossConfig bossConfig) {
        PhaseConfig phases = bossConfig.phases;

        // With phases off or missing, the phase is forced back to 1 and the bar turns GREEN
        // directly rather than to the configured phase 1 color.
        if (phases == null || !phases.enabled) {
            if (currentPhase != 1) {
                currentPhase = 1;
                setBossBarColor(parseBossBarColor("GREEN"));
            }
            return;
        }

        // A non-positive max health counts as 100% so no phase triggers and there is no division
        // by zero.
        double healthPercent = getMaxHealth() <= 0.0F
                ? 100.0D
                : (getHealth() / getMaxHealth()) * 100.0D;

        // Phase 3 is tested first, so the thresholds are meant with phase 3's percentage at or
        // below phase 2's. With thresholds 60 and 30, health 450/1000 = 45% gives phase 2.
        int nextPhase = 1;

        if (healthPercent <= phases.phase3HealthPercent) {
            nextPhase = 3;
        } else if (healthPercent <= phases.phase2HealthPercent) {
            nextPhase = 2;
        }

        // Phases only move up, so healing above a threshold keeps the current phase. Damage that
        // drops the boss from phase 1 straight past the phase 3 threshold calls onPhaseChanged
        // once, with phase 3.
        if (nextPhase > currentPhase) {
            currentPhase = nextPhase;
            onPhaseChanged(level, phases, healthPercent);
        }
    }

    private void onPhaseChanged(ServerLevel level, PhaseConfig phases, double healthPercent) {
        // Runs after currentPhase is updated, so the color, message and debug line all reflect the
        // new phase.
        setBossBarColor(phaseBossBarColor(phases));
        triggerAnim("Action", "phase_roar");
        BossCombatFeedback.phaseShift(level, this, BossCombatFeedback.Cue.SYLVARON_THORN, currentPhase);

        // The configured count is raised to at least 24 particles.
        int particleCount = Math.max(24, phases.phaseChangeParticles);

        level.sendParticles(
                ParticleTypes.SPORE_BLOSSOM_AIR,
                this.getX(),
                this.getY() + 1.5D,
                this.getZ(),
                particleCount,
                2.60D,
                1.50D,
                2.60D,
                0.08D
        );

        level.sendParticles(
                ParticleTypes.CRIT,
                this.getX(),
                this.getY() + 1.2D,
                this.getZ(),
                Math.max(20, particleCount / 2),
                2.00D,
                1.00D,
                2.00D,
                0.10D
        );

        // Any phase other than 2 reaches here as phase 3, so it gets the phase 3 message and red
        // text.
        String text = currentPhase == 2
                ? phases.phase2Message
                : phases.phase3Message;

        // Messages need both this boss's setting and the shared ModMessages.phaseMessages()
        // switch.
        if (phases.announcePhaseChanges && ModMessages.phaseMessages()) {
            broadcastPhaseMessage(
                    level,
                    text,
                    currentPhase == 2 ? ChatFormatting.YELLOW : ChatFormatting.RED,
                    phases.phaseBroadcastRadius
            );
        }

        debugSkill(
                level,
                "Sylvaron phase changed"
                        + " | phase=" + currentPhase
                        + " | healthPercent=" + format(healthPercent)
                        + " | bossBarColor=" + phaseBossBarColor(phases).name()
                        + " | cooldownMultiplier=" + format(phaseCooldownMultiplier())
                        + " | damageMultiplier=" + format(phaseDamageMultiplier())
        );
    }

    private void broadcastPhaseMessage(
            ServerLevel level,
            String text,
            ChatFormatting color,
            int radius
    ) {
        Component component = Component.literal("[World Bosses] " + text)
                .withStyle(color);

        // Radius is compared squared against 3D distance to the boss, so players well above or
        // below are excluded too.
        double radiusSqr = radius * radius;

        // Only players in the boss's own level are considered.
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) <= radiusSqr) {
                player.sendSystemMessage(component);
            }
        }
    }

    private BossEvent.BossBarColor phaseBossBarColor(PhaseConfig phases) {
        // Any phase of 3 or more uses the phase 3 color, matching the multiplier methods.
        if (currentPhase >= 3) {
            return parseBossBarColor(phases.phase3BossBarColor);
        }

        if (currentPhase == 2) {
            return parseBossBarColor(phases.phase2BossBarColor);
        }

        return parseBossBarColor(phases.phase1BossBarColor);
    }

    private BossEvent.BossBarColor parseBossBarColor(String value) {
        if (value == null) {
            return BossEvent.BossBarColor.GREEN;
        }

        try {
            // Names are trimmed and uppercased before lookup, so " red " maps to RED; an unknown
            // name falls back to GREEN below, as does null above.
            return BossEvent.BossBarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return BossEvent.BossBarColor.GREEN;
        }
    }

    private int adjustedCooldownTicks(int baseTicks) {
        // Cooldowns never drop below 20 ticks, one second, for example a 20-tick base at a 0.5
        // multiplier would give 10 but returns 20.
        return Math.max(20, (int) Math.round(baseTicks * phaseCooldownMultiplier()));
    }

    private float phaseDamage(float baseDamage) {
        // Example: a base of 10 with a phase multiplier of 1.25 and a raid multiplier of 1.5 gives
        // 18.75.
        return (float) (baseDamage * phaseDamageMultiplier() * raidDamageMultiplier());
    }

    private int phaseParticleCount(int baseCount) {
        // The result is at least 1, for example 120 at a 1.5 multiplier gives 180, while 0 gives
        // 1.
        return Math.max(1, (int) Math.round(baseCount * phaseParticleMultiplier()));
    }

    private double phaseCooldownMultiplier() {
        // The multiplier methods read the shared config on each call, so they follow config
        // changes, and phase 1 or disabled phases always give 1.0.
        PhaseConfig phases = WorldBossesConfig.INSTANCE.sylvaron.phases;

        if (phases == null || !phases.enabled) {
            return 1.0D;
        }

        if (currentPhase >= 3) {
            return phases.phase3CooldownMultiplier;
        }

        if (currentPhase == 2) {
            return phases.phase2CooldownMultiplier;
        }

        return 1.0D;
    }

    private double phaseDamageMultiplier() {
        PhaseConfig phases = WorldBossesConfig.INSTANCE.sylvaron.phases;

        if (phases == null || !phases.enabled) {
            return 1.0D;
        }

        if (currentPhase >= 3) {
            return phases.phase3DamageMultiplier;
        }

        if (currentPhase == 2) {
            return phases.phase2DamageMultiplier;
        }

        return 1.0D;
    }

    private double phaseParticleMultiplier() {
        PhaseConfig phases = WorldBossesConfig.INSTANCE.sylvaron.phases;

        if (phases == null || !phases.enabled) {
            return 1.0D;
        }

        if (currentPhase >= 3) {
            return phases.phase3ParticleMultiplier;
        }

        if (currentPhase == 2) {
            return phases.phase2ParticleMultiplier;
        }

        return 1.0D;
    }

    private void playNatureCastAnimation(ServerLevel level, String animation) {
        // Uses the same "Action" controller name as the phase roar, followed by a fixed burst of
        // particles at the boss regardless of phase.
        triggerAnim("Action", animation);

        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, this.getX(), this.getY() + 1.25D, this.getZ(), 18, 0.65D, 0.45D, 0.65D, 0.05D);
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, this.getX(), this.getY() + 1.65D, this.getZ(), 14, 0.55D, 0.55D, 0.55D, 0.03D);
        level.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY() + 0.35D, this.getZ(), 10, 0.75D, 0.12D, 0.75D, 0.02D);
    }

    private void spawnParticleRing(
            ServerLevel level,
            SimpleParticleType particleType,
            Vec3 center,
            double radius,
            int points,
            double yOffset,
            double speed
    ) {
        // Points are spread evenly around the circle, for example 24 points sit 15 degrees apart;
        // each point sends a single, nearly still particle, and zero points draws nothing.
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0D * index / points;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(particleType, x, center.y + yOffset, z, 1, 0.02D, 0.02D, 0.02D, speed);
        }
    }

    /**
     * The height is split evenly above and below center.y, while the horizontal half-width equals
     * the radius.
     */
    private AABB boxAround(Vec3 center, double radius, double height) {
        return new AABB(
                center.x - radius,
                center.y - height / 2.0D,
                center.z - radius,
                center.x + radius,
                center.y + height / 2.0D,
                center.z + radius
        );
    }

    private void applyVisionEffects(
            Player player,
            boolean enabled,
            int blindnessSeconds,
            int darknessSeconds
    ) {
        // When vision effects are turned off in config, neither effect is applied, whatever
        // durations are passed.
        if (!enabled) {
            return;
        }

        // A duration of 0 skips that effect, which callers use to choose blindness only or
        // darkness only; both use amplifier 0.
        if (blindnessSeconds > 0) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.BLINDNESS,
                    secondsToTicks(blindnessSeconds),
                    0
            ), this);
        }

        if (darknessSeconds > 0) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.DARKNESS,
                    secondsToTicks(darknessSeconds),
                    0
            ), this);
        }
    }

    private boolean isRootImpactDebugEnabled() {
        // A missing debug section counts as off.
        return WorldBossesConfig.INSTANCE.debug != null
                && WorldBossesConfig.INSTANCE.debug.showRootImpactResults;
    }

    private String format(Vec3 vec) {
        return "(" + format(vec.x) + ", " + format(vec.y) + ", " + format(vec.z) + ")";
    }

    private String format(double value) {
        // Locale.ROOT keeps a dot as the decimal separator in debug text whatever the server
        // locale is, with two decimals.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private int secondsToTicks(int seconds) {
        // Twenty ticks per second, floored at 1 tick, for example 5 seconds gives 100; callers
        // only pass positive values.
        return Math.max(1, seconds * 20);
    }

    /**
     * Per-target root state: position moves each tick toward a fixed destination, and age is
     * compared with maxTravelTicks to force an impact.
     */
    private static class ActiveRootPrison {
        private final UUID targetUuid;
        private Vec3 position;
        private final Vec3 destination;
        private final int maxTravelTicks;
        private int age;

        private ActiveRootPrison(
                UUID targetUuid,
                Vec3 position,
                Vec3 destination,
                int maxTravelTicks
        ) {
            this.targetUuid = targetUuid;
            this.position = position;
            this.destination = destination;
            this.maxTravelTicks = maxTravelTicks;
            this.age = 0;
        }
    }

    /**
     * A queued spore burst waits at its fixed center until its age reaches warningDelayTicks.
     */
    private static class ActiveSporeBurst {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveSporeBurst(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * Same shape as ActiveSporeBurst but resolved by tickActiveThornSlams, which telegraphs every
     * fourth tick instead of every fifth.
     */
    private static class ActiveThornSlam {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveThornSlam(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    // ── Identity overrides ───────────────────────────────────────────────────────
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the phase is written here; pending effects and cooldowns are not, so a reloaded
        // boss starts from the constructor's initial delays.
        output.putInt("phase", currentPhase);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key loads as phase 1. Restoring the phase stops updateBossPhase from
        // announcing a phase the boss had already reached.
        currentPhase = input.getIntOr("phase", 1);
        // The color is recomputed because the constructor set the phase 1 color before the saved
        // phase was known.
        setBossBarColor(phaseBossBarColor(WorldBossesConfig.INSTANCE.sylvaron.phases));
    }

    /**
     * Reward and progress identifiers this boss reports to the shared world boss logic.
     */
    @Override public Item elementRewardItem() {
        return ModItems.VERDANT_ELEMENT;
    }
    @Override public Item raidCacheItem() {
        return ModItems.VERDANT_RAID_CACHE;
    }
    @Override public String advancementId() {
        return "worldbosses:rootbreaker";
    }
}
