/*
 * Aureon is a flying storm boss that runs four timed area skills (Thunder Cage, Static Storm,
 * Lightning Dive and Wind Burst) plus a health-driven phase system. Every server tick,
 * serverTickSkills refreshes raid scaling and the phase, advances every pending skill effect, then
 * counts down each skill's cooldown and casts it when it reaches zero. Casting only queues an
 * Active* record holding a fixed position and a warning delay; the matching tick method draws
 * telegraph particles until the delay passes, then applies damage and effects to players in range.
 * The current phase scales cooldowns, damage and particle counts through shared multiplier
 * helpers, sets the boss bar color, and is the only skill state written to save data.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.constant.DefaultAnimations;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.server.BossCombatFeedback;
import com.melrodex.worldbosses.server.ModMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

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

public class AureonEntity extends WorldBossEntity {
    private static final String ANIM_THUNDER_CAGE = "thunder_cage";
    private static final String ANIM_STATIC_STORM = "static_storm";
    private static final String ANIM_LIGHTNING_DIVE = "lightning_dive";
    private static final String ANIM_WIND_BURST = "wind_burst";

    private static final double GLIDE_CYCLE_BLOCKS_PER_TICK = 0.200D;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement animation speed is scaled against a glide cycle of 0.2 blocks per tick; the
        // action controller receives the four skill animation names that are later fired by name
        // through triggerAnim.
        controllers.add(speedScaledMovementController(GLIDE_CYCLE_BLOCKS_PER_TICK));
        controllers.add(actionController(ANIM_THUNDER_CAGE, ANIM_STATIC_STORM, ANIM_LIGHTNING_DIVE, ANIM_WIND_BURST));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    /**
     * Plays the melee swipe whether or not the hit landed, and passes the superclass result
     * through unchanged.
     */
    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        return hit;
    }

    /**
     * At 20 ticks per second, 60 ticks gives a three-second death animation.
     */
    @Override
    protected int deathAnimationTicks() {
        return 60;
    }

    /**
     * Countdown in ticks until each skill may fire again; decremented only while that skill is
     * enabled in config, so a disabled skill's timer stays frozen.
     */
    private int staticStormCooldown;
    private int lightningDiveCooldown;
    private int windBurstCooldown;
    private int thunderCageCooldown;
    /**
     * Phase 1 to 3; it only rises during a fight (see updateBossPhase) and is restored from save
     * data.
     */
    private int currentPhase = 1;

    /**
     * Pending skill effects, each with its own age; several of the same skill can overlap if a
     * cooldown is shorter than its warning delay or duration.
     */
    private final List<ActiveStaticStorm> activeStaticStorms = new ArrayList<>();
    private final List<ActiveLightningDive> activeLightningDives = new ArrayList<>();
    private final List<ActiveWindBurst> activeWindBursts = new ArrayList<>();
    private final List<ActiveThunderCage> activeThunderCages = new ArrayList<>();

    public AureonEntity(EntityType<? extends Monster> entityType, Level level) {
        // Passes a BLUE bar initially, then overrides it with the configured phase 1 color once
        // config attributes and timers are set.
        super(entityType, level, Component.translatable("entity.worldbosses.aureon"), BossEvent.BossBarColor.BLUE);
        applyConfigAttributes();
        resetSkillTimers();
        setBossBarColor(parseBossBarColor(WorldBossesConfig.INSTANCE.aureon.phases.phase1BossBarColor));
    }

    /**
     * Builds the default attribute set from the Aureon config; applyConfigAttributes writes the
     * same values again on each new instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        WorldBossesConfig.AureonBossConfig config = WorldBossesConfig.INSTANCE.aureon;
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, config.maxHealth)
                .add(Attributes.ATTACK_DAMAGE, config.attackDamage)
                .add(Attributes.ARMOR, config.armor)
                .add(Attributes.FOLLOW_RANGE, config.followRange)
                .add(Attributes.MOVEMENT_SPEED, config.movementSpeed)
                .add(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
    }

    /**
     * Health is set to the new maximum last, so the boss starts at full health even when the
     * configured max differs from the attribute default.
     */
    private void applyConfigAttributes() {
        WorldBossesConfig.AureonBossConfig config = WorldBossesConfig.INSTANCE.aureon;
        setAttributeBaseValue(Attributes.MAX_HEALTH, config.maxHealth);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, config.attackDamage);
        setAttributeBaseValue(Attributes.ARMOR, config.armor);
        setAttributeBaseValue(Attributes.FOLLOW_RANGE, config.followRange);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, config.movementSpeed);
        setAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
        xpReward = config.xpReward;
        setHealth(getMaxHealth());
    }

    /**
     * Skips silently when the entity has no instance for the given attribute.
     */
    private void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    /**
     * Loads initial delays rather than full cooldowns; only the constructor calls this, so a boss
     * loaded from save data also starts from these delays.
     */
    private void resetSkillTimers() {
        WorldBossesConfig.AureonBossConfig config = WorldBossesConfig.INSTANCE.aureon;
        staticStormCooldown = config.staticStorm.initialDelayTicks();
        lightningDiveCooldown = config.lightningDive.initialDelayTicks();
        windBurstCooldown = config.windBurst.initialDelayTicks();
        thunderCageCooldown = config.thunderCage.initialDelayTicks();
    }

    @Override
    protected void serverTickSkills(ServerLevel serverLevel) {
        if (isDeadOrDying()) {
            return;
        }

        WorldBossesConfig.AureonBossConfig config = WorldBossesConfig.INSTANCE.aureon;
        updateRaidScaling(serverLevel, config, "Aureon");
        updateBossPhase(serverLevel, config);
        tickActiveStaticStorms(serverLevel, config);
        tickActiveLightningDives(serverLevel, config);
        tickActiveWindBursts(serverLevel, config);
        tickActiveThunderCages(serverLevel, config);

        // The pre-decrement runs only when the skill is enabled, because of short-circuit
        // evaluation; a cooldown that was 1 fires on this tick.
        if (config.staticStorm.enabled && --staticStormCooldown <= 0) {
            staticStorm(serverLevel, config);
            staticStormCooldown = adjustedCooldownTicks(config.staticStorm.cooldownTicks());
        }

        if (config.lightningDive.enabled && --lightningDiveCooldown <= 0) {
            lightningDive(serverLevel, config);
            lightningDiveCooldown = adjustedCooldownTicks(config.lightningDive.cooldownTicks());
        }

        if (config.windBurst.enabled && --windBurstCooldown <= 0) {
            windBurst(serverLevel, config);
            windBurstCooldown = adjustedCooldownTicks(config.windBurst.cooldownTicks());
        }

        if (config.thunderCage.enabled && --thunderCageCooldown <= 0) {
            thunderCage(serverLevel, config);
            thunderCageCooldown = adjustedCooldownTicks(config.thunderCage.cooldownTicks());
        }
    }

    /**
     * Picks the current target if it is a valid player, otherwise the nearest valid player within
     * the cage radius plus 18 blocks; the cage is placed at that player's feet and does not follow
     * them afterwards.
     */
    private void thunderCage(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        WorldBossesConfig.ThunderCageConfig config = bossConfig.thunderCage;
        Player target = getTarget() instanceof Player player && isValidPlayerTarget(player)
                ? player
                : nearestValidPlayer(level, config.radius + 18.0D);

        if (target == null) {
            debugSkill(level, "Aureon tried Thunder Cage, but no valid player target was found");
            return;
        }

        Vec3 center = new Vec3(target.getX(), target.getY() + 0.05D, target.getZ());
        // The record keeps both the warning delay and the active duration, so a cage lasts roughly
        // warning plus duration ticks in total.
        activeThunderCages.add(new ActiveThunderCage(center, config.warningDelayTicks(), config.durationTicks()));

        playStormCastAnimation(level, ANIM_THUNDER_CAGE);
        spawnThunderCageTelegraph(level, center, config, true);
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.AUREON_STORM);

        debugSkill(level, "Aureon starts Thunder Cage | center="
                + format(center) + " | radius=" + format(config.radius));
    }

    /**
     * Each cage goes through a warning stage, then an active stage in which damage pulses on the
     * configured interval. Example: warningDelay 20, interval 10, duration 60; ages 1 to 19 show
     * telegraphs, age 20 is activeAge 0 and both draws and damages, then damage repeats at
     * activeAge 10, 20 and on up to 60, where the cage is removed after its last pulse.
     */
    private void tickActiveThunderCages(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        if (activeThunderCages.isEmpty()) {
            return;
        }

        WorldBossesConfig.ThunderCageConfig config = bossConfig.thunderCage;
        Iterator<ActiveThunderCage> iterator = activeThunderCages.iterator();
        while (iterator.hasNext()) {
            ActiveThunderCage cage = iterator.next();
            // Age is raised first, so the first tick a cage is processed sees age 1; the age == 1
            // checks below rely on this to draw immediately.
            cage.age++;

            if (cage.age < cage.warningDelayTicks) {
                if (cage.age % 4 == 0 || cage.age == 1) {
                    spawnThunderCageTelegraph(level, cage.center, config, false);
                }
                // No damage during the warning stage.
                continue;
            }

            int activeAge = cage.age - cage.warningDelayTicks;
            if (activeAge % 4 == 0 || activeAge == 1) {
                spawnActiveThunderCage(level, cage.center, config);
            }
            if (activeAge % config.tickIntervalTicks() == 0) {
                damageThunderCage(level, cage.center, bossConfig);
            }
            // Removal comes after the damage check, so the final tick at activeAge ==
            // durationTicks can still deal a pulse.
            if (activeAge >= cage.durationTicks) {
                iterator.remove();
            }
        }
    }

    /**
     * Only players standing in the wall band are hurt: distance from the center between radius
     * minus wall thickness and radius. Example: radius 6, wall 1.5 gives inner 4.5, so squared
     * distances from 20.25 to 36 are hit and players deeper inside the cage are spared. Distance
     * is measured in 3D from the center.
     */
    private void damageThunderCage(ServerLevel level, Vec3 center, WorldBossesConfig.AureonBossConfig bossConfig) {
        WorldBossesConfig.ThunderCageConfig config = bossConfig.thunderCage;
        double outerSqr = config.radius * config.radius;
        // Clamped at zero, so a wall thicker than the radius makes the whole disc damaging.
        double inner = Math.max(0.0D, config.radius - config.wallThickness);
        double innerSqr = inner * inner;

        for (Player player : level.getEntitiesOfClass(
                Player.class,
                boxAround(center, config.radius + 1.0D, 4.0D))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            double distanceSqr = player.position().distanceToSqr(center);
            if (distanceSqr > outerSqr || distanceSqr < innerSqr) {
                continue;
            }

            // Damage is scaled by both the phase and the raid multiplier through phaseDamage.
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damagePerTick));
            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.WEAKNESS,
                        secondsToTicks(config.weaknessDurationSeconds),
                        0), this);
            }
            if (config.slownessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.SLOWNESS,
                        secondsToTicks(config.slownessDurationSeconds),
                        1), this);
            }
            // Every player hit is recorded as a fight participant.
            recordParticipant(player);
        }
    }

    /**
     * The storm is anchored at the boss's position at cast time, raised 0.25 blocks, and does not
     * move with the boss.
     */
    private void staticStorm(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        playStormCastAnimation(level, ANIM_STATIC_STORM);
        WorldBossesConfig.StaticStormConfig config = bossConfig.staticStorm;
        Vec3 center = position().add(0.0D, 0.25D, 0.0D);
        activeStaticStorms.add(new ActiveStaticStorm(center, config.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.AUREON_STORM);
        // The telegraph ring uses a quarter of the phase-scaled particle count with a floor of 24
        // points.
        spawnStormRing(level, center, config.radius, Math.max(24, phaseParticleCount(config.particleCount) / 4), true);
        debugSkill(level, "Aureon starts Static Storm | radius="
                + format(config.radius) + " | warningDelayTicks="
                + config.warningDelayTicks() + " | center="
                + format(center));
    }

    /**
     * Static storms telegraph every 5 ticks and on the first tick, drawing tethers from players in
     * range, and detonate once age reaches the warning delay. Example: warningDelay 40 draws at
     * ages 1, 5, 10 and on up to 40, then detonates on tick 40 and is removed.
     */
    private void tickActiveStaticStorms(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        if (activeStaticStorms.isEmpty()) {
            return;
        }

        WorldBossesConfig.StaticStormConfig config = bossConfig.staticStorm;
        Iterator<ActiveStaticStorm> iterator = activeStaticStorms.iterator();
        while (iterator.hasNext()) {
            ActiveStaticStorm storm = iterator.next();
            storm.age++;

            if (storm.age % 5 == 0 || storm.age == 1) {
                spawnStormRing(level, storm.center, config.radius, Math.max(24, phaseParticleCount(config.particleCount) / 4), false);
                spawnStormTethers(level, storm.center, config);
            }

            if (storm.age < storm.warningDelayTicks) {
                continue;
            }

            triggerStaticStorm(level, storm.center, bossConfig);
            iterator.remove();
        }
    }

    /**
     * Detonation hits every valid player within the radius, in a box of 4 blocks total height, so
     * a player more than 2 blocks above or below the center is missed even inside the radius.
     */
    private void triggerStaticStorm(ServerLevel level, Vec3 center, WorldBossesConfig.AureonBossConfig bossConfig) {
        WorldBossesConfig.StaticStormConfig config = bossConfig.staticStorm;
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.AUREON_STORM, config.radius);
        level.sendParticles(
                ParticleTypes.END_ROD,
                center.x,
                center.y + 2.0D,
                center.z,
                phaseParticleCount(config.particleCount),
                config.radius / 2.0D,
                1.6D,
                config.radius / 2.0D,
                0.08D);
        level.sendParticles(
                ParticleTypes.CRIT,
                center.x,
                center.y + 1.0D,
                center.z,
                Math.max(20, phaseParticleCount(config.particleCount) / 2),
                config.radius / 2.0D,
                0.8D,
                config.radius / 2.0D,
                0.1D);

        int affected = 0;
        // The box query is a coarse prefilter; the squared distance check below trims it to a
        // sphere.
        for (Player player : level.getEntitiesOfClass(
                Player.class,
                boxAround(center, config.radius, 4.0D))) {
            if (!isValidPlayerTarget(player)
                    || player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }

            affected++;
            // The chain trail runs from the storm center to the player, unlike the tethers during
            // warning, which anchor to the boss's current position.
            spawnStormChainTrail(level, player.position(), center, config);
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            if (config.pullPlayersToStormCenter) {
                // Pull strength of zero or less does nothing inside pullPlayerToward, even when
                // pulling is enabled.
                pullPlayerToward(player, center, config.pullStrength, 0.10D);
            }
            if (config.slownessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.SLOWNESS,
                        secondsToTicks(config.slownessDurationSeconds),
                        1), this);
            }
            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.WEAKNESS,
                        secondsToTicks(config.weaknessDurationSeconds),
                        0), this);
            }
            // Darkness is passed as 0 seconds here, so only blindness can apply, and only when
            // vision effects are enabled in the boss config.
            applyVisionEffects(
                    player,
                    bossConfig.enableVisionEffects,
                    config.blindnessDurationSeconds,
                    0);
            recordParticipant(player);
        }

        debugSkill(level, "Static Storm detonates | radius="
                + format(config.radius) + " | affectedPlayers=" + affected);
    }

    /**
     * The cast animation plays before the target search, so it still plays when no player is found
     * and the dive is skipped.
     */
    private void lightningDive(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        playStormCastAnimation(level, ANIM_LIGHTNING_DIVE);
        WorldBossesConfig.LightningDiveConfig config = bossConfig.lightningDive;
        // Without a valid current target, the fallback search uses the dive radius itself.
        Player target = getTarget() instanceof Player player && isValidPlayerTarget(player)
                ? player
                : nearestValidPlayer(level, config.radius);

        if (target == null) {
            debugSkill(level, "Aureon tried Lightning Dive, but no valid player target was inside radius="
                    + format(config.radius));
            return;
        }

        // Stored with a small 0.1 block lift; the dive lands where the player stood at cast time,
        // giving them the warning delay to move.
        Vec3 destination = new Vec3(target.getX(), target.getY() + 0.1D, target.getZ());
        activeLightningDives.add(new ActiveLightningDive(destination, config.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.AUREON_DIVE);
        spawnDiveTelegraph(level, destination, config, true);
        debugSkill(level, "Aureon starts Lightning Dive | target="
                + target.getName().getString() + " | destination="
                + format(destination) + " | radius=" + format(config.radius)
                + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    /**
     * Same pattern as static storms, but telegraphs every 4 ticks and on the first tick, then
     * strikes once age reaches the warning delay.
     */
    private void tickActiveLightningDives(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        if (activeLightningDives.isEmpty()) {
            return;
        }

        WorldBossesConfig.LightningDiveConfig config = bossConfig.lightningDive;
        Iterator<ActiveLightningDive> iterator = activeLightningDives.iterator();
        while (iterator.hasNext()) {
            ActiveLightningDive dive = iterator.next();
            dive.age++;

            if (dive.age % 4 == 0 || dive.age == 1) {
                spawnDiveTelegraph(level, dive.destination, config, false);
            }

            if (dive.age < dive.warningDelayTicks) {
                continue;
            }

            triggerLightningDive(level, dive.destination, bossConfig);
            iterator.remove();
        }
    }

    /**
     * The strike area is far smaller than the configured radius: a quarter of it, but at least 1.5
     * blocks. Example: radius 8 gives a hit radius of 2.0, and radius 4 gives the 1.5 floor.
     */
    private void triggerLightningDive(ServerLevel level, Vec3 destination, WorldBossesConfig.AureonBossConfig bossConfig) {
        WorldBossesConfig.LightningDiveConfig config = bossConfig.lightningDive;
        BossCombatFeedback.impact(level, destination, BossCombatFeedback.Cue.AUREON_DIVE, Math.max(1.5D, config.radius / 4.0D));
        level.sendParticles(
                ParticleTypes.END_ROD,
                destination.x,
                destination.y + 3.0D,
                destination.z,
                phaseParticleCount(config.particleCount),
                0.35D,
                2.2D,
                0.35D,
                0.18D);
        level.sendParticles(
                ParticleTypes.CRIT,
                destination.x,
                destination.y + 0.4D,
                destination.z,
                Math.max(28, phaseParticleCount(config.particleCount) / 3),
                config.radius / 5.0D,
                0.3D,
                config.radius / 5.0D,
                0.12D);

        // Must match the hit radius drawn by spawnDiveTelegraph so the ring shows the real danger
        // zone.
        double hitRadius = Math.max(1.5D, config.radius / 4.0D);
        int affected = 0;
        for (Player player : level.getEntitiesOfClass(
                Player.class,
                boxAround(destination, hitRadius, 4.0D))) {
            if (!isValidPlayerTarget(player)
                    || player.position().distanceToSqr(destination) > hitRadius * hitRadius) {
                continue;
            }
            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            applyVisionEffects(
                    player,
                    bossConfig.enableVisionEffects,
                    config.blindnessDurationSeconds,
                    0);
            recordParticipant(player);
        }

        debugSkill(level, "Lightning Dive impacts | hitRadius=" + format(hitRadius)
                + " | damage=" + format(phaseDamage(config.damage))
                + " | affectedPlayers=" + affected);
    }

    /**
     * Wind bursts are centered on the boss's cast position, raised 0.2 blocks, and fire after the
     * warning delay.
     */
    private void windBurst(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        playStormCastAnimation(level, ANIM_WIND_BURST);
        WorldBossesConfig.WindBurstConfig config = bossConfig.windBurst;
        Vec3 center = position().add(0.0D, 0.2D, 0.0D);
        activeWindBursts.add(new ActiveWindBurst(center, config.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.AUREON_WIND);
        spawnWindRing(level, center, config, true);
        debugSkill(level, "Aureon starts Wind Burst | radius=" + format(config.radius)
                + " | damage=" + format(phaseDamage(config.damage))
                + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    /**
     * Telegraphs every 4 ticks and on the first tick, then triggers once and is removed.
     */
    private void tickActiveWindBursts(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        if (activeWindBursts.isEmpty()) {
            return;
        }

        WorldBossesConfig.WindBurstConfig config = bossConfig.windBurst;
        Iterator<ActiveWindBurst> iterator = activeWindBursts.iterator();
        while (iterator.hasNext()) {
            ActiveWindBurst burst = iterator.next();
            burst.age++;

            if (burst.age % 4 == 0 || burst.age == 1) {
                spawnWindRing(level, burst.center, config, false);
            }

            if (burst.age < burst.warningDelayTicks) {
                continue;
            }

            triggerWindBurst(level, burst.center, bossConfig);
            iterator.remove();
        }
    }

    /**
     * Damages and pushes every valid player in the radius outward from the center, then applies
     * slowness if configured.
     */
    private void triggerWindBurst(ServerLevel level, Vec3 center, WorldBossesConfig.AureonBossConfig bossConfig) {
        WorldBossesConfig.WindBurstConfig config = bossConfig.windBurst;
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.AUREON_WIND, config.radius);
        level.sendParticles(
                ParticleTypes.CLOUD,
                center.x,
                center.y + 0.9D,
                center.z,
                phaseParticleCount(config.particleCount),
                config.radius / 2.0D,
                0.45D,
                config.radius / 2.0D,
                0.18D);

        int affected = 0;
        for (Player player : level.getEntitiesOfClass(
                Player.class,
                boxAround(center, config.radius, 4.0D))) {
            if (!isValidPlayerTarget(player)
                    || player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }

            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));

            // Horizontal knockback points from the burst center to the player; a player almost
            // exactly at the center would give a zero vector that cannot be normalized, so they
            // are pushed along +X instead.
            Vec3 direction = player.position().subtract(center);
            if (direction.lengthSqr() < 0.001D) {
                direction = new Vec3(1.0D, 0.0D, 0.0D);
            }
            Vec3 push = direction.normalize().scale(config.knockbackStrength);
            // The vertical lift is a fixed 0.25 regardless of knockback strength; the Y part of
            // the normalized direction is dropped.
            player.push(push.x, 0.25D, push.z);

            if (config.slownessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.SLOWNESS,
                        secondsToTicks(config.slownessDurationSeconds),
                        0), this);
            }
            recordParticipant(player);
        }

        debugSkill(level, "Wind Burst impacts | radius=" + format(config.radius)
                + " | damage=" + format(phaseDamage(config.damage))
                + " | affectedPlayers=" + affected);
    }

    /**
     * Returns the closest valid player within a sphere of the given radius around the boss, or
     * null. The inflated bounding box is a prefilter; the squared distance check makes it
     * spherical. On equal distances the first player found is kept because the comparison is
     * strict.
     */
    private Player nearestValidPlayer(ServerLevel level, double radius) {
        double radiusSqr = radius * radius;
        Player nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        for (Player player : level.getEntitiesOfClass(
                Player.class,
                getBoundingBox().inflate(radius))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            double distance = player.distanceToSqr(this);
            if (distance <= radiusSqr && distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }

        return nearest;
    }

    /**
     * Turning phases off returns the boss to phase 1 with a literal BLUE bar, not the configured
     * phase 1 color.
     */
    private void updateBossPhase(ServerLevel level, WorldBossesConfig.AureonBossConfig bossConfig) {
        WorldBossesConfig.PhaseConfig phases = bossConfig.phases;
        if (phases == null || !phases.enabled) {
            if (currentPhase != 1) {
                currentPhase = 1;
                setBossBarColor(parseBossBarColor("BLUE"));
            }
            return;
        }

        // A non-positive max health counts as full health so no phase change is triggered.
        double healthPercent = getMaxHealth() <= 0.0F ? 100.0D : (getHealth() / getMaxHealth()) * 100.0D;
        int nextPhase = 1;
        // Phase 3 is tested first, so the lower threshold wins. Example: thresholds 50 and 25 with
        // health at 20% give phase 3; at 40% they give phase 2.
        if (healthPercent <= phases.phase3HealthPercent) {
            nextPhase = 3;
        } else if (healthPercent <= phases.phase2HealthPercent) {
            nextPhase = 2;
        }

        // Phases never go backwards: healing above a threshold keeps the current phase, and a
        // large hit can jump straight from 1 to 3.
        if (nextPhase <= currentPhase) {
            return;
        }

        currentPhase = nextPhase;
        onPhaseChanged(level, phases, healthPercent);
    }

    /**
     * Runs once per phase increase, after currentPhase is updated, so the color, messages and
     * logged multipliers all reflect the new phase.
     */
    private void onPhaseChanged(ServerLevel level, WorldBossesConfig.PhaseConfig phases, double healthPercent) {
        setBossBarColor(phaseBossBarColor(phases));
        triggerAnim("Action", "phase_roar");
        BossCombatFeedback.phaseShift(level, this, BossCombatFeedback.Cue.AUREON_STORM, currentPhase);

        // Particle bursts use at least 24 and 20 particles even when the configured count is
        // lower.
        int particleCount = Math.max(24, phases.phaseChangeParticles);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.8D, getZ(), particleCount, 2.4D, 1.4D, 2.4D, 0.10D);
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 1.1D, getZ(), Math.max(20, particleCount / 2), 2.0D, 0.6D, 2.0D, 0.13D);

        // Any phase other than 2 uses the phase 3 message, which covers a direct jump from 1 to 3.
        String text = currentPhase == 2 ? phases.phase2Message : phases.phase3Message;
        // Both the boss's config flag and the global message setting must allow it.
        if (phases.announcePhaseChanges && ModMessages.phaseMessages()) {
            ChatFormatting color = currentPhase == 2 ? ChatFormatting.YELLOW : ChatFormatting.LIGHT_PURPLE;
            broadcastPhaseMessage(level, text, color, phases.phaseBroadcastRadius);
        }

        debugSkill(level, "Aureon phase changed | phase=" + currentPhase
                + " | healthPercent=" + format(healthPercent)
                + " | bossBarColor=" + phaseBossBarColor(phases).name()
                + " | cooldownMultiplier=" + format(phaseCooldownMultiplier())
                + " | damageMultiplier=" + format(phaseDamageMultiplier()));
    }

    /**
     * Sends the message only to players in this level within the given distance of the boss.
     */
    private void broadcastPhaseMessage(ServerLevel level, String text, ChatFormatting color, int radius) {
        Component component = Component.literal("[World Bosses] " + text).withStyle(color);
        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) <= radiusSqr) {
                player.sendSystemMessage(component);
            }
        }
    }

    /**
     * Phase 3 or higher uses the phase 3 color; anything below 2 falls through to phase 1.
     */
    private BossEvent.BossBarColor phaseBossBarColor(WorldBossesConfig.PhaseConfig phases) {
        if (currentPhase >= 3) {
            return parseBossBarColor(phases.phase3BossBarColor);
        }
        if (currentPhase == 2) {
            return parseBossBarColor(phases.phase2BossBarColor);
        }
        return parseBossBarColor(phases.phase1BossBarColor);
    }

    /**
     * Parsing is case-insensitive and ignores surrounding spaces, so " red " gives RED; null or an
     * unknown name falls back to BLUE.
     */
    private BossEvent.BossBarColor parseBossBarColor(String value) {
        if (value == null) {
            return BossEvent.BossBarColor.BLUE;
        }
        try {
            return BossEvent.BossBarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return BossEvent.BossBarColor.BLUE;
        }
    }

    /**
     * Scales a cooldown by the phase multiplier and rounds, with a floor of 20 ticks. Example: 200
     * ticks with multiplier 0.75 gives 150; 30 ticks with 0.5 gives 15, raised to 20.
     */
    private int adjustedCooldownTicks(int baseTicks) {
        return Math.max(20, (int) Math.round(baseTicks * phaseCooldownMultiplier()));
    }

    /**
     * Example: base 10 with phase multiplier 1.25 and raid multiplier 1.2 gives 15 damage.
     */
    private float phaseDamage(float baseDamage) {
        return (float) (baseDamage * phaseDamageMultiplier() * raidDamageMultiplier());
    }

    /**
     * The result is at least 1, so a zero base count still sends one particle.
     */
    private int phaseParticleCount(int baseCount) {
        return Math.max(1, (int) Math.round(baseCount * phaseParticleMultiplier()));
    }

    /**
     * Phase 1, or phases disabled or absent in config, leaves cooldowns unscaled; the next two
     * helpers follow the same rule for damage and particles.
     */
    private double phaseCooldownMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.aureon.phases;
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
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.aureon.phases;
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
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.aureon.phases;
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

    /**
     * Draws an outer END_ROD ring at the skill radius and an inner CRIT ring at 55% of it, at
     * least 1.25 blocks; the initial flag adds extra bursts shown only at cast time.
     */
    private void spawnStormRing(ServerLevel level, Vec3 center, double radius, int points, boolean initial) {
        spawnParticleRing(level, ParticleTypes.END_ROD, center, radius, points, 0.25D, 0.03D);
        spawnParticleRing(level, ParticleTypes.CRIT, center, Math.max(1.25D, radius * 0.55D), Math.max(12, points / 2), 1.0D, 0.05D);
        if (initial) {
            level.sendParticles(ParticleTypes.CRIT, center.x, center.y + 0.5D, center.z, Math.max(24, points / 2), 1.2D, 0.5D, 1.2D, 0.08D);
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 2.0D, center.z, Math.max(16, points / 3), 0.35D, 1.0D, 0.35D, 0.10D);
        }
    }

    /**
     * Draws a chain from each valid player inside the storm radius to the boss's current position,
     * so the tethers follow the boss while the storm itself stays put.
     */
    private void spawnStormTethers(ServerLevel level, Vec3 center, WorldBossesConfig.StaticStormConfig config) {
        for (Player player : level.getEntitiesOfClass(
                Player.class,
                boxAround(center, config.radius, 4.0D))) {
            if (!isValidPlayerTarget(player)
                    || player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }
            spawnStormChainTrail(level, player.position(), position(), config);
        }
    }

    /**
     * Draws a particle line from above the anchor to chest height on the target, bowed upward by a
     * sine arc that peaks at 0.55 blocks halfway along. Step count scales with length and density,
     * at least 2 per block and 6 in total. Example: length 5 with density 3 gives 15 steps, so 16
     * END_ROD points and 8 CRIT points on the even steps.
     */
    private void spawnStormChainTrail(ServerLevel level, Vec3 targetPos, Vec3 anchorPos, WorldBossesConfig.StaticStormConfig config) {
        Vec3 start = anchorPos.add(0.0D, 1.8D, 0.0D);
        Vec3 end = targetPos.add(0.0D, 1.1D, 0.0D);
        Vec3 diff = end.subtract(start);
        int steps = Math.max(6, (int) Math.ceil(diff.length() * Math.max(2, config.chainVisualDensity)));

        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / (double) steps;
            Vec3 point = start.add(diff.scale(progress));
            double arc = Math.sin(progress * Math.PI) * 0.55D;
            level.sendParticles(ParticleTypes.END_ROD, point.x, point.y + arc, point.z, 1, 0.008D, 0.008D, 0.008D, 0.02D);
            if ((i % 2) == 0) {
                level.sendParticles(ParticleTypes.CRIT, point.x, point.y + arc * 0.6D, point.z, 1, 0.006D, 0.006D, 0.006D, 0.03D);
            }
        }
    }

    /**
     * Pushes the player horizontally toward the destination with the given strength plus a fixed
     * vertical boost; skipped for non-positive strength or when the player is already at the
     * destination, where normalizing would fail.
     */
    private void pullPlayerToward(Player player, Vec3 destination, double strength, double yBoost) {
        if (strength <= 0.0D) {
            return;
        }
        Vec3 direction = destination.subtract(player.position());
        if (direction.lengthSqr() < 0.001D) {
            return;
        }
        Vec3 pull = direction.normalize().scale(strength);
        player.push(pull.x, yBoost, pull.z);
    }

    /**
     * The ring uses the same reduced hit radius as triggerLightningDive; the initial call sends a
     * larger vertical column, 16 particles against 6.
     */
    private void spawnDiveTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.LightningDiveConfig config, boolean initial) {
        double hitRadius = Math.max(1.5D, config.radius / 4.0D);
        spawnParticleRing(level, ParticleTypes.END_ROD, center, hitRadius, Math.max(20, phaseParticleCount(config.particleCount) / 4), 0.12D, 0.04D);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.3D, center.z, initial ? 16 : 6, 0.15D, 0.8D, 0.15D, 0.06D);
    }

    /**
     * The cloud ring marks the full wind burst radius, with a denser central puff only at cast
     * time.
     */
    private void spawnWindRing(ServerLevel level, Vec3 center, WorldBossesConfig.WindBurstConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.CLOUD, center, config.radius, Math.max(22, phaseParticleCount(config.particleCount) / 4), 0.15D, 0.02D);
        if (initial) {
            level.sendParticles(ParticleTypes.CLOUD, center.x, center.y + 0.8D, center.z, Math.max(18, phaseParticleCount(config.particleCount) / 4), 0.9D, 0.25D, 0.9D, 0.08D);
        }
    }

    /**
     * The outer ring marks the cage radius and the inner CRIT ring the inner edge of the damaging
     * wall, with a 0.8 block floor, so players can see the band that hurts.
     */
    private void spawnThunderCageTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.ThunderCageConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.END_ROD, center, config.radius, Math.max(36, phaseParticleCount(config.particleCount) / 4), 0.12D, 0.03D);
        spawnParticleRing(level, ParticleTypes.CRIT, center, Math.max(0.8D, config.radius - config.wallThickness), 22, 0.20D, 0.02D);
        if (initial) {
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.2D, center.z, Math.max(18, phaseParticleCount(config.particleCount) / 5), config.radius * 0.45D, 0.75D, config.radius * 0.45D, 0.08D);
        }
    }

    /**
     * The active cage is drawn denser and brighter than its telegraph; the CRIT ring sits at 92%
     * of the radius.
     */
    private void spawnActiveThunderCage(ServerLevel level, Vec3 center, WorldBossesConfig.ThunderCageConfig config) {
        spawnParticleRing(level, ParticleTypes.END_ROD, center, config.radius, Math.max(42, phaseParticleCount(config.particleCount) / 3), 0.20D, 0.05D);
        spawnParticleRing(level, ParticleTypes.CRIT, center, config.radius * 0.92D, 24, 1.1D, 0.04D);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.7D, center.z, Math.max(10, phaseParticleCount(config.particleCount) / 8), config.radius * 0.40D, 0.85D, config.radius * 0.40D, 0.10D);
    }

    /**
     * Fires the named animation on the "Action" controller and sends a fixed cast burst at the
     * boss.
     */
    private void playStormCastAnimation(ServerLevel level, String animation) {
        triggerAnim("Action", animation);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.7D, getZ(), 20, 0.55D, 0.55D, 0.55D, 0.10D);
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.8D, getZ(), 14, 0.65D, 0.20D, 0.65D, 0.06D);
    }

    /**
     * Places the given number of single particles evenly around a horizontal circle; 24 points
     * gives one every 15 degrees, and zero points draws nothing.
     */
    private void spawnParticleRing(ServerLevel level, SimpleParticleType particleType, Vec3 center, double radius, int points, double yOffset, double speed) {
        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0D * index / points;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(particleType, x, center.y + yOffset, z, 1, 0.02D, 0.02D, 0.02D, speed);
        }
    }

    /**
     * A square box of half-width radius around the center, spanning height blocks in total, half
     * above and half below center.y.
     */
    private AABB boxAround(Vec3 center, double radius, double height) {
        return new AABB(
                center.x - radius,
                center.y - height / 2.0D,
                center.z - radius,
                center.x + radius,
                center.y + height / 2.0D,
                center.z + radius);
    }

    /**
     * Both effects need the enabled flag and a positive duration.
     */
    private void applyVisionEffects(Player player, boolean enabled, int blindnessSeconds, int darknessSeconds) {
        if (!enabled) {
            return;
        }
        if (blindnessSeconds > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, secondsToTicks(blindnessSeconds), 0), this);
        }
        if (darknessSeconds > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, secondsToTicks(darknessSeconds), 0), this);
        }
    }

    private String format(Vec3 vec) {
        return "(" + format(vec.x) + ", " + format(vec.y) + ", " + format(vec.z) + ")";
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator in debug output whatever the server's
     * locale.
     */
    private String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * 20 ticks per second; 3 seconds gives 60, and any result below 1 is raised to 1.
     */
    private int secondsToTicks(int seconds) {
        return Math.max(1, seconds * 20);
    }

    /**
     * A queued static storm: a fixed center, the tick at which it detonates, and the ticks since
     * cast, advanced by tickActiveStaticStorms.
     */
    private static class ActiveStaticStorm {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveStaticStorm(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * A queued lightning dive, aged each tick until it strikes its fixed destination.
     */
    private static class ActiveLightningDive {
        private final Vec3 destination;
        private final int warningDelayTicks;
        private int age;

        private ActiveLightningDive(Vec3 destination, int warningDelayTicks) {
            this.destination = destination;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * A queued wind burst centered where the boss stood when it cast.
     */
    private static class ActiveWindBurst {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveWindBurst(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * A queued thunder cage; unlike the others it stays after its warning delay, for durationTicks
     * more ticks of active damage.
     */
    private static class ActiveThunderCage {
        private final Vec3 center;
        private final int warningDelayTicks;
        private final int durationTicks;
        private int age;

        private ActiveThunderCage(Vec3 center, int warningDelayTicks, int durationTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.durationTicks = durationTicks;
            this.age = 0;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("phase", currentPhase);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Defaults to phase 1 when no value is saved, and the bar color is refreshed at once so a
        // reloaded boss shows its saved phase.
        currentPhase = input.getIntOr("phase", 1);
        setBossBarColor(phaseBossBarColor(WorldBossesConfig.INSTANCE.aureon.phases));
    }

    /**
     * The boss-specific reward item and advancement id are returned for use by code outside this
     * class.
     */
    @Override
    public Item elementRewardItem() { return ModItems.STORM_ELEMENT; }

    @Override
    public Item raidCacheItem() { return ModItems.STORM_RAID_CACHE; }

    @Override
    public String advancementId() { return "worldbosses:stormbound_victor"; }
}
