/*
 * Defines a world boss that casts three delayed area skills and grows stronger in phases as its
 * health falls. Each server tick runs raid scaling, then the phase check, then ages every pending
 * effect, and only then counts down the three skill cooldowns. A cast adds entries to one of three
 * pending lists. Later ticks draw particle warnings for each entry and then apply damage and
 * effects when its warning delay runs out. The current phase scales cooldowns, damage, particle
 * counts and the boss bar color, and it is the only skill state written to save data.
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

public class ElyndraEntity extends WorldBossEntity {
    private static final String ANIM_VOID_RIFT = "void_rift";
    private static final String ANIM_GRAVITY_COLLAPSE = "gravity_collapse";
    private static final String ANIM_STARFALL_BLADES = "starfall_blades";
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.185D;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Registration order is movement, action, then death. The three animation names given to
        // the action controller are the ones the cast methods later play through triggerAnim on
        // the "Action" controller.
        controllers.add(speedScaledMovementController(WALK_CYCLE_BLOCKS_PER_TICK));
        controllers.add(actionController(ANIM_VOID_RIFT, ANIM_GRAVITY_COLLAPSE, ANIM_STARFALL_BLADES));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    /**
     * The swipe animation is triggered whether or not the hit landed; the caller still gets the
     * super result unchanged.
     */
    @Override public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        return hit;
    }

    /**
     * 60 ticks is three seconds at the standard 20 ticks per second.
     */
    @Override protected int deathAnimationTicks() { return 60; }

    /**
     * Starts at 1 and is only raised by updateBossPhase. It goes back to 1 only when phases are
     * disabled, and it can also be set from save data.
     */
    private int currentPhase = 1;

    /**
     * Each counter drops by one per serverTickSkills call while its skill is enabled. The skill
     * fires when the counter reaches zero or less, and then the counter is refilled from the
     * phase-scaled cooldown.
     */
    private int voidRiftCooldown;
    private int gravityCollapseCooldown;
    private int starfallBladesCooldown;

    /**
     * Pending skill instances, each aged once per tick and removed once it resolves. None of them,
     * nor the cooldown counters, are saved, so a reloaded boss starts again from the initial
     * delays with empty lists.
     */
    private final List<ActiveVoidRift> activeVoidRifts = new ArrayList<>();
    private final List<ActiveGravityCollapse> activeGravityCollapses = new ArrayList<>();
    private final List<ActiveStarfallBladesMarker> activeStarfallBladesMarkers = new ArrayList<>();

    /**
     * The PURPLE passed to super is replaced at once by the configured phase 1 color. If that
     * string does not parse, parseBossBarColor falls back to PURPLE anyway.
     */
    public ElyndraEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level, Component.translatable("entity.worldbosses.elyndra"), BossEvent.BossBarColor.PURPLE);
        applyConfigAttributes();
        resetSkillTimers();
        setBossBarColor(parseBossBarColor(WorldBossesConfig.INSTANCE.elyndra.phases.phase1BossBarColor));
    }

    /**
     * Supplies the same six config values that applyConfigAttributes later writes onto each new
     * instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        WorldBossesConfig.ElyndraBossConfig c = WorldBossesConfig.INSTANCE.elyndra;
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, c.maxHealth)
                .add(Attributes.ATTACK_DAMAGE, c.attackDamage)
                .add(Attributes.ARMOR, c.armor)
                .add(Attributes.FOLLOW_RANGE, c.followRange)
                .add(Attributes.MOVEMENT_SPEED, c.movementSpeed)
                .add(Attributes.KNOCKBACK_RESISTANCE, c.knockbackResistance);
    }

    /**
     * Max health must be set before setHealth, because setHealth clamps to the current max. Doing
     * it the other way round would leave a boss with a raised max below full health.
     */
    private void applyConfigAttributes() {
        WorldBossesConfig.ElyndraBossConfig c = WorldBossesConfig.INSTANCE.elyndra;
        setAttributeBaseValue(Attributes.MAX_HEALTH, c.maxHealth);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, c.attackDamage);
        setAttributeBaseValue(Attributes.ARMOR, c.armor);
        setAttributeBaseValue(Attributes.FOLLOW_RANGE, c.followRange);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, c.movementSpeed);
        setAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE, c.knockbackResistance);
        this.xpReward = c.xpReward;
        setHealth(getMaxHealth());
    }

    /**
     * Attributes the entity does not have are skipped silently instead of failing.
     */
    private void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null) instance.setBaseValue(value);
    }

    /**
     * The first cast of each skill waits for its own initial delay, which is separate from the
     * cooldown used after each cast.
     */
    private void resetSkillTimers() {
        WorldBossesConfig.ElyndraBossConfig c = WorldBossesConfig.INSTANCE.elyndra;
        voidRiftCooldown = c.voidRift.initialDelayTicks();
        gravityCollapseCooldown = c.gravityCollapse.initialDelayTicks();
        starfallBladesCooldown = c.starfallBlades.initialDelayTicks();
    }

    @Override
    protected void serverTickSkills(ServerLevel level) {
        // While dying, nothing ticks: pending effects neither age nor resolve, and cooldowns stay
        // frozen.
        if (isDeadOrDying()) return;

        WorldBossesConfig.ElyndraBossConfig c = WorldBossesConfig.INSTANCE.elyndra;
        // Runs before anything in this tick deals damage, since phaseDamage multiplies by
        // raidDamageMultiplier.
        updateRaidScaling(level, c, "Elyndra");
        // The phase is raised before any cooldown is refilled, so a skill firing on the same tick
        // the phase rises already gets the new cooldown multiplier.
        updateBossPhase(level, c);
        // Pending effects are aged before new casts are added, so an entry created this tick first
        // sees age 1 on the next call.
        tickActiveVoidRifts(level, c);
        tickActiveGravityCollapses(level, c);
        tickActiveStarfallBladesMarkers(level, c);

        // The pre-decrement means an initial delay of 100 fires on the 100th call, and a delay of
        // 0 or less fires on the first call. When the skill is disabled the && short-circuits, so
        // the counter keeps its value rather than counting down.
        if (c.voidRift.enabled && --voidRiftCooldown <= 0) {
            voidRift(level, c);
            voidRiftCooldown = adjustedCooldownTicks(c.voidRift.cooldownTicks());
        }
        if (c.gravityCollapse.enabled && --gravityCollapseCooldown <= 0) {
            gravityCollapse(level, c);
            gravityCollapseCooldown = adjustedCooldownTicks(c.gravityCollapse.cooldownTicks());
        }
        if (c.starfallBlades.enabled && --starfallBladesCooldown <= 0) {
            starfallBlades(level, c);
            starfallBladesCooldown = adjustedCooldownTicks(c.starfallBlades.cooldownTicks());
        }
    }

    private void voidRift(ServerLevel level, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        // The animation and cast particles play before a target is looked up, so a cast with no
        // target still shows them, and the caller still refills the cooldown.
        playVoidCastAnimation(level, ANIM_VOID_RIFT);
        WorldBossesConfig.VoidRiftConfig config = bossConfig.voidRift;
        // The current target is kept if it is a valid player even when it stands outside
        // config.radius. Range is only enforced later, at impact time, by triggerVoidRift.
        Player target = getTarget() instanceof Player player && isValidPlayerTarget(player)
                ? player
                : nearestValidPlayer(level, config.radius);

        if (target == null) {
            debugSkill(level, "Elyndra tried Void Rift, but no valid player target was inside radius=" + format(config.radius));
            return;
        }

        // Only the UUID is stored. The player is looked up again on every tick, so one who leaves
        // the level is dropped from the list.
        activeVoidRifts.add(new ActiveVoidRift(target.getUUID(), config.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ELYNDRA_RIFT);
        spawnVoidRiftTelegraph(level, target.position(), config, true);
        debugSkill(level, "Elyndra starts Void Rift | target=" + target.getName().getString()
                + " | radius=" + format(config.radius)
                + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    /**
     * The telegraph and trail follow the target's current position, not where the target stood at
     * cast time.
     */
    private void tickActiveVoidRifts(ServerLevel level, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        if (activeVoidRifts.isEmpty()) return;

        WorldBossesConfig.VoidRiftConfig config = bossConfig.voidRift;
        Iterator<ActiveVoidRift> iterator = activeVoidRifts.iterator();
        while (iterator.hasNext()) {
            ActiveVoidRift rift = iterator.next();
            Player target = level.getPlayerByUUID(rift.targetId);
            // When the target can no longer be found or is invalid, the rift is removed without
            // any impact.
            if (!isValidPlayerTarget(target)) {
                iterator.remove();
                continue;
            }

            rift.age++;
            // Visuals are drawn on the first tick and on every third tick after it: ages 1, 3, 6,
            // 9 and so on.
            if (rift.age % 3 == 0 || rift.age == 1) {
                spawnVoidRiftTrail(level, target.position(), this.position(), config);
                spawnVoidRiftTelegraph(level, target.position(), config, false);
            }

            // With warningDelayTicks 40, the impact happens on the 40th tick after the cast. A
            // delay of 1 or less resolves on the first tick.
            if (rift.age < rift.warningDelayTicks) continue;

            triggerVoidRift(level, target, bossConfig);
            iterator.remove();
        }
    }

    /**
     * Lands only if the target is still within config.radius of the boss at resolution time;
     * otherwise it is logged as a miss and nothing is applied.
     */
    private void triggerVoidRift(ServerLevel level, Player target, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        WorldBossesConfig.VoidRiftConfig config = bossConfig.voidRift;
        double distanceSq = target.distanceToSqr(this);
        // Squared distances are compared to avoid a square root. With radius 12, a target at
        // distance 13 (169 > 144) misses.
        if (distanceSq > config.radius * config.radius) {
            debugSkill(level, "Void Rift missed | target=" + target.getName().getString() + " moved out of range");
            return;
        }

        BossCombatFeedback.impact(level, target.position(), BossCombatFeedback.Cue.ELYNDRA_RIFT, 1.5D);
        target.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
        if (config.levitationDurationSeconds > 0) {
            // Amplifier 0 is effect level I.
            target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, secondsToTicks(config.levitationDurationSeconds), 0), this);
        }
        applyVisionEffects(target, bossConfig.enableVisionEffects, config.blindnessDurationSeconds, config.darknessDurationSeconds);
        recordParticipant(target);

        level.sendParticles(ParticleTypes.END_ROD, target.getX(), target.getY() + 1.0D, target.getZ(),
                phaseParticleCount(config.particleCount), 0.45D, 0.80D, 0.45D, 0.08D);
        // With particleCount 60 in phase 1 this sends 60 END_ROD and 20 POOF particles. With 24 it
        // sends 24 and max(12, 8) = 12.
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.6D, this.getZ(),
                Math.max(12, phaseParticleCount(config.particleCount) / 3), 0.60D, 0.70D, 0.60D, 0.06D);

        debugSkill(level, "Void Rift impacts | target=" + target.getName().getString()
                + " | damage=" + format(phaseDamage(config.damage)));
    }

    /**
     * Creates one zone per valid player, fixed at that player's feet at cast time, so players can
     * step out of it during the warning. The query is the inflated bounding box, so it is a square
     * area with no further distance check.
     */
    private void gravityCollapse(ServerLevel level, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        playVoidCastAnimation(level, ANIM_GRAVITY_COLLAPSE);
        WorldBossesConfig.GravityCollapseConfig config = bossConfig.gravityCollapse;
        int created = 0;

        List<Player> players = level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(config.radius));
        for (Player target : players) {
            if (!isValidPlayerTarget(target)) continue;
            Vec3 center = new Vec3(target.getX(), target.getY() + 0.05D, target.getZ());
            activeGravityCollapses.add(new ActiveGravityCollapse(center, config.warningDelayTicks(), config.durationTicks()));
            spawnGravityCollapseTelegraph(level, center, config, true);
            created++;
        }

        // The cast sound and feedback play only if at least one zone was made. The debug line is
        // logged even when the count is zero.
        if (created > 0) {
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ELYNDRA_GRAVITY);
        }

        debugSkill(level, "Elyndra starts Gravity Collapse | zones=" + created
                + " | hitRadius=" + format(config.hitRadius)
                + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    /**
     * A zone lives for warningDelayTicks ticks of telegraph, then damages for durationTicks more
     * ticks before it is removed.
     */
    private void tickActiveGravityCollapses(ServerLevel level, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        if (activeGravityCollapses.isEmpty()) return;

        WorldBossesConfig.GravityCollapseConfig config = bossConfig.gravityCollapse;
        Iterator<ActiveGravityCollapse> iterator = activeGravityCollapses.iterator();
        while (iterator.hasNext()) {
            ActiveGravityCollapse zone = iterator.next();
            zone.age++;

            if (zone.age < zone.warningDelayTicks) {
                // Warning rings are drawn at ages 1, 4, 8 and so on.
                if (zone.age % 4 == 0 || zone.age == 1) {
                    spawnGravityCollapseTelegraph(level, zone.center, config, false);
                }
                continue;
            }

            // activeAge is 0 on the tick age first reaches warningDelayTicks.
            int activeAge = zone.age - zone.warningDelayTicks;
            spawnActiveGravityCollapse(level, zone.center, config);
            // Pulses land at activeAge 0, 1 and every multiple of the interval. With interval 20
            // and duration 60 that is ages 0, 1, 20, 40 and 60, so five pulses. The interval must
            // be positive, because a zero modulus throws ArithmeticException.
            if (activeAge % config.tickIntervalTicks() == 0 || activeAge == 1) {
                triggerGravityCollapseTick(level, zone.center, bossConfig);
            }

            // Removal comes after the pulse check, so the final tick's pulse still applies.
            if (activeAge >= zone.durationTicks) {
                iterator.remove();
            }
        }
    }

    private void triggerGravityCollapseTick(ServerLevel level, Vec3 center, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        WorldBossesConfig.GravityCollapseConfig config = bossConfig.gravityCollapse;
        int affected = 0;
        // The box is a cheap prefilter 5 blocks tall centred on the zone. The following check uses
        // full 3D distance, so height above the centre also counts against hitRadius.
        List<Player> players = level.getEntitiesOfClass(Player.class, boxAround(center, config.hitRadius, 5.0D));
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            if (player.position().distanceToSqr(center) > config.hitRadius * config.hitRadius) continue;

            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damagePerTick));
            if (config.levitationDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, secondsToTicks(config.levitationDurationSeconds), 0), this);
            }
            applyVisionEffects(player, bossConfig.enableVisionEffects, config.blindnessDurationSeconds, config.darknessDurationSeconds);
            recordParticipant(player);
        }

        // Impact feedback plays only if someone was hit, but the debug line is logged for every
        // pulse.
        if (affected > 0) BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.ELYNDRA_GRAVITY, config.hitRadius);
        debugSkill(level, "Gravity Collapse ticks | affectedPlayers=" + affected
                + " | damage=" + format(phaseDamage(config.damagePerTick)));
    }

    /**
     * Each valid player in the square search area gets markersPerPlayer markers near their feet.
     * The markers stay where they were placed, and markers around nearby players can overlap, so
     * one player may be hit several times.
     */
    private void starfallBlades(ServerLevel level, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        playVoidCastAnimation(level, ANIM_STARFALL_BLADES);
        WorldBossesConfig.StarfallBladesConfig config = bossConfig.starfallBlades;
        int markers = 0;

        List<Player> players = level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(config.radius));
        for (Player target : players) {
            if (!isValidPlayerTarget(target)) continue;

            for (int i = 0; i < config.markersPerPlayer; i++) {
                // The angle is uniform and the distance is uniform in [0, scatterRadius), so
                // markers bunch toward the player. For example, angle π/2 with scatter 2 places
                // the marker 2 blocks toward +z with no x offset.
                double angle = getRandom().nextDouble() * Math.PI * 2.0D;
                double scatter = getRandom().nextDouble() * config.scatterRadius;
                Vec3 center = new Vec3(
                        target.getX() + Math.cos(angle) * scatter,
                        target.getY() + 0.05D,
                        target.getZ() + Math.sin(angle) * scatter
                );
                activeStarfallBladesMarkers.add(new ActiveStarfallBladesMarker(center, config.warningDelayTicks()));
                spawnStarfallBladesTelegraph(level, center, config, true);
                markers++;
            }
        }

        if (markers > 0) BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ELYNDRA_STARFALL);
        debugSkill(level, "Elyndra starts Starfall Blades | markers=" + markers
                + " | hitRadius=" + format(config.hitRadius)
                + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveStarfallBladesMarkers(ServerLevel level, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        if (activeStarfallBladesMarkers.isEmpty()) return;

        WorldBossesConfig.StarfallBladesConfig config = bossConfig.starfallBlades;
        Iterator<ActiveStarfallBladesMarker> iterator = activeStarfallBladesMarkers.iterator();
        while (iterator.hasNext()) {
            ActiveStarfallBladesMarker marker = iterator.next();
            marker.age++;

            // The telegraph runs through the whole warning, at ages 1, 4, 8 and so on. It can also
            // draw once more on the resolving tick.
            if (marker.age % 4 == 0 || marker.age == 1) {
                spawnStarfallBladesTelegraph(level, marker.center, config, false);
            }

            // The marker resolves on the tick its age reaches warningDelayTicks and is then
            // removed.
            if (marker.age < marker.warningDelayTicks) continue;

            triggerStarfallBladesMarker(level, marker.center, bossConfig);
            iterator.remove();
        }
    }

    private void triggerStarfallBladesMarker(ServerLevel level, Vec3 center, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        WorldBossesConfig.StarfallBladesConfig config = bossConfig.starfallBlades;
        // Impact visuals play even when no player is in range, unlike Gravity Collapse.
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.ELYNDRA_STARFALL, config.hitRadius);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.2D, center.z,
                phaseParticleCount(config.particleCount), config.hitRadius * 0.45D, 0.95D, config.hitRadius * 0.45D, 0.16D);
        level.sendParticles(ParticleTypes.POOF, center.x, center.y + 0.35D, center.z,
                Math.max(10, phaseParticleCount(config.particleCount) / 3), config.hitRadius * 0.45D, 0.25D, config.hitRadius * 0.45D, 0.05D);

        int affected = 0;
        List<Player> players = level.getEntitiesOfClass(Player.class, boxAround(center, config.hitRadius, 5.0D));
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            // Full 3D distance is used, so a player directly above the marker by more than
            // hitRadius is missed.
            if (player.position().distanceToSqr(center) > config.hitRadius * config.hitRadius) continue;

            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(config.weaknessDurationSeconds), 0), this);
            }
            // Blindness is passed as 0, so this skill can only add Darkness.
            applyVisionEffects(player, bossConfig.enableVisionEffects, 0, config.darknessDurationSeconds);
            recordParticipant(player);
        }

        debugSkill(level, "Starfall Blades impacts | affectedPlayers=" + affected
                + " | damage=" + format(phaseDamage(config.damage)));
    }

    /**
     * Returns null when no valid player is within radius. The box query is refined by an exact
     * distance check, and the strict < keeps the first of two equally close players in list order.
     */
    private Player nearestValidPlayer(ServerLevel level, double radius) {
        Player closest = null;
        double closestDistance = Double.MAX_VALUE;
        double radiusSqr = radius * radius;

        List<Player> players = level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius));
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            double distance = player.distanceToSqr(this);
            if (distance <= radiusSqr && distance < closestDistance) {
                closest = player;
                closestDistance = distance;
            }
        }

        return closest;
    }

    private void updateBossPhase(ServerLevel level, WorldBossesConfig.ElyndraBossConfig bossConfig) {
        WorldBossesConfig.PhaseConfig phases = bossConfig.phases;
        // Disabled or missing phase config drops back to phase 1 with a hard-coded PURPLE bar, not
        // the configured phase 1 color.
        if (phases == null || !phases.enabled) {
            if (currentPhase != 1) {
                currentPhase = 1;
                setBossBarColor(parseBossBarColor("PURPLE"));
            }
            return;
        }

        // A max health of 0 or less counts as 100%. Otherwise, for example, 240 of 600 health
        // gives 40%, which with thresholds 60 and 30 selects phase 2.
        double healthPercent = getMaxHealth() <= 0.0F ? 100.0D : getHealth() / getMaxHealth() * 100.0D;
        int targetPhase = 1;
        // Phase 3 is checked first, so it wins whenever both thresholds are met.
        if (healthPercent <= phases.phase3HealthPercent) {
            targetPhase = 3;
        } else if (healthPercent <= phases.phase2HealthPercent) {
            targetPhase = 2;
        }

        // Phases only rise: healing never lowers the phase. A drop straight from phase 1 to 3 runs
        // onPhaseChanged once, using only the phase 3 message.
        if (targetPhase <= currentPhase) return;

        currentPhase = targetPhase;
        onPhaseChanged(level, phases, healthPercent);
    }

    /**
     * Recolors the bar, plays the roar, sends shift feedback (always with the gravity cue), bursts
     * particles, optionally announces, then logs the new multipliers.
     */
    private void onPhaseChanged(ServerLevel level, WorldBossesConfig.PhaseConfig phases, double healthPercent) {
        setBossBarColor(phaseBossBarColor(phases));
        triggerAnim("Action", "phase_roar");
        BossCombatFeedback.phaseShift(level, this, BossCombatFeedback.Cue.ELYNDRA_GRAVITY, currentPhase);

        // There are at least 24 END_ROD particles. A configured 100 gives 100 END_ROD and max(16,
        // 25) = 25 POOF.
        int particleCount = Math.max(24, phases.phaseChangeParticles);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.6D, this.getZ(), particleCount, 2.5D, 1.2D, 2.5D, 0.10D);
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.0D, this.getZ(), Math.max(16, particleCount / 4), 1.8D, 0.5D, 1.8D, 0.04D);

        String text = currentPhase == 2 ? phases.phase2Message : phases.phase3Message;
        // The message is sent only when both the per-boss setting and the global ModMessages
        // switch allow it.
        if (phases.announcePhaseChanges && ModMessages.phaseMessages()) {
            broadcastPhaseMessage(level, text, currentPhase == 2 ? ChatFormatting.DARK_PURPLE : ChatFormatting.LIGHT_PURPLE, phases.phaseBroadcastRadius);
        }

        debugSkill(level, "Elyndra phase changed | phase=" + currentPhase
                + " | healthPercent=" + format(healthPercent)
                + " | bossBarColor=" + phaseBossBarColor(phases).name()
                + " | cooldownMultiplier=" + format(phaseCooldownMultiplier())
                + " | damageMultiplier=" + format(phaseDamageMultiplier()));
    }

    /**
     * Only players in this level within radius receive the message. The square is taken in int
     * arithmetic, so radius must stay at or below 46340.
     */
    private void broadcastPhaseMessage(ServerLevel level, String text, ChatFormatting color, int radius) {
        Component component = Component.literal("[World Bosses] " + text).withStyle(color);
        double radiusSq = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) <= radiusSq) {
                player.sendSystemMessage(component);
            }
        }
    }

    private BossEvent.BossBarColor phaseBossBarColor(WorldBossesConfig.PhaseConfig phases) {
        if (currentPhase >= 3) return parseBossBarColor(phases.phase3BossBarColor);
        if (currentPhase == 2) return parseBossBarColor(phases.phase2BossBarColor);
        return parseBossBarColor(phases.phase1BossBarColor);
    }

    /**
     * Trims and uppercases with Locale.ROOT, so " red " becomes RED. A null or unknown name falls
     * back to PURPLE.
     */
    private BossEvent.BossBarColor parseBossBarColor(String value) {
        if (value == null) return BossEvent.BossBarColor.PURPLE;
        try {
            return BossEvent.BossBarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return BossEvent.BossBarColor.PURPLE;
        }
    }

    /**
     * A 200-tick cooldown at multiplier 0.75 becomes 150. No result goes below 20 ticks, which is
     * one second.
     */
    private int adjustedCooldownTicks(int baseTicks) {
        return Math.max(20, (int) Math.round(baseTicks * phaseCooldownMultiplier()));
    }

    /**
     * Base damage 10 in a phase with multiplier 1.5 and raid multiplier 1.2 deals 18.
     */
    private float phaseDamage(float baseDamage) {
        return (float) (baseDamage * phaseDamageMultiplier() * raidDamageMultiplier());
    }

    /**
     * The result is at least 1. For example, 40 at multiplier 0.5 gives 20, and 1 at 0.4 rounds to
     * 0 and is raised to 1.
     */
    private int phaseParticleCount(int baseCount) {
        return Math.max(1, (int) Math.round(baseCount * phaseParticleMultiplier()));
    }

    /**
     * Phase 1 always yields 1.0; only phases 2 and 3 read their configured multipliers. The same
     * pattern holds for the damage and particle multipliers below.
     */
    private double phaseCooldownMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.elyndra.phases;
        if (phases == null || !phases.enabled) return 1.0D;
        if (currentPhase >= 3) return phases.phase3CooldownMultiplier;
        if (currentPhase == 2) return phases.phase2CooldownMultiplier;
        return 1.0D;
    }

    private double phaseDamageMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.elyndra.phases;
        if (phases == null || !phases.enabled) return 1.0D;
        if (currentPhase >= 3) return phases.phase3DamageMultiplier;
        if (currentPhase == 2) return phases.phase2DamageMultiplier;
        return 1.0D;
    }

    private double phaseParticleMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.elyndra.phases;
        if (phases == null || !phases.enabled) return 1.0D;
        if (currentPhase >= 3) return phases.phase3ParticleMultiplier;
        if (currentPhase == 2) return phases.phase2ParticleMultiplier;
        return 1.0D;
    }

    /**
     * The first draw on the cast tick is denser (28 crit, 20 end rod, plus portal) than the
     * repeats (10 and 7). The ground ring keeps a fixed 1.25-block radius.
     */
    private void spawnVoidRiftTelegraph(ServerLevel level, Vec3 targetPos, WorldBossesConfig.VoidRiftConfig config, boolean initial) {
        level.sendParticles(ParticleTypes.CRIT, targetPos.x, targetPos.y + 1.0D, targetPos.z,
                initial ? 28 : 10, 0.45D, 0.85D, 0.45D, 0.09D);
        level.sendParticles(ParticleTypes.END_ROD, targetPos.x, targetPos.y + 1.0D, targetPos.z,
                initial ? 20 : 7, 0.32D, 0.65D, 0.32D, 0.055D);
        spawnParticleRing(level, ParticleTypes.END_ROD, targetPos.add(0.0D, 0.05D, 0.0D), 1.25D, 26, 0.08D, 0.020D);
        if (initial) {
            level.sendParticles(ParticleTypes.PORTAL, targetPos.x, targetPos.y + 1.15D, targetPos.z,
                    18, 0.55D, 0.75D, 0.55D, 0.08D);
        }
    }

    /**
     * Draws three overlapping lines from the boss's upper body to the target's chest. Denser
     * particle types get more points per block.
     */
    private void spawnVoidRiftTrail(ServerLevel level, Vec3 targetPos, Vec3 bossPos, WorldBossesConfig.VoidRiftConfig config) {
        Vec3 start = bossPos.add(0.0D, 1.75D, 0.0D);
        Vec3 end = targetPos.add(0.0D, 1.05D, 0.0D);
        spawnLine(level, start, end, ParticleTypes.CRIT, 2.20D, 0.020D);
        spawnLine(level, start, end, ParticleTypes.END_ROD, 1.60D, 0.015D);
        spawnLine(level, start, end, ParticleTypes.PORTAL, 0.70D, 0.030D);
    }

    /**
     * The ring is drawn at hitRadius, so it marks the edge of the damage circle at ground level.
     * It has at least 18 points, or one fifth of the scaled particle count if that is higher.
     */
    private void spawnGravityCollapseTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.GravityCollapseConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.END_ROD, center, config.hitRadius,
                Math.max(18, phaseParticleCount(config.particleCount) / 5), 0.080D, 0.010D);
        if (initial) {
            level.sendParticles(ParticleTypes.CRIT, center.x, center.y + 0.65D, center.z,
                    14, config.hitRadius * 0.35D, 0.35D, config.hitRadius * 0.35D, 0.05D);
        }
    }

    private void spawnActiveGravityCollapse(ServerLevel level, Vec3 center, WorldBossesConfig.GravityCollapseConfig config) {
        level.sendParticles(ParticleTypes.POOF, center.x, center.y + 0.30D, center.z,
                Math.max(8, phaseParticleCount(config.particleCount) / 8), config.hitRadius * 0.65D, 0.25D, config.hitRadius * 0.65D, 0.010D);
        // On average every third active tick adds a crit ring on top of the POOF cloud.
        if (getRandom().nextInt(3) == 0) {
            spawnParticleRing(level, ParticleTypes.CRIT, center, config.hitRadius, 10, 0.15D, 0.01D);
        }
    }

    private void spawnStarfallBladesTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.StarfallBladesConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.CRIT, center, config.hitRadius,
                Math.max(14, phaseParticleCount(config.particleCount) / 5), 0.10D, 0.020D);
        if (initial) {
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 2.20D, center.z,
                    10, 0.15D, 0.25D, 0.15D, 0.03D);
        }
    }

    private void playVoidCastAnimation(ServerLevel level, String animation) {
        triggerAnim("Action", animation);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.75D, this.getZ(),
                18, 0.55D, 0.55D, 0.55D, 0.08D);
        level.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY() + 1.25D, this.getZ(),
                18, 0.65D, 0.55D, 0.65D, 0.08D);
        level.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY() + 0.35D, this.getZ(),
                10, 0.75D, 0.12D, 0.75D, 0.020D);
    }

    /**
     * Points are spaced evenly around the circle; with 4 points the angles are 0, π/2, π and 3π/2.
     * With 0 points the loop does not run, so nothing is drawn and no division happens.
     */
    private void spawnParticleRing(ServerLevel level, SimpleParticleType particleType, Vec3 center, double radius, int points, double yOffset, double speed) {
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(particleType, x, center.y + yOffset, z, 1, 0.02D, 0.02D, 0.02D, speed);
        }
    }

    private void spawnLine(ServerLevel level, Vec3 start, Vec3 end, SimpleParticleType particleType, double density, double speed) {
        Vec3 diff = end.subtract(start);
        // Points are inclusive at both ends, so steps + 1 particles are sent. A 10-block line at
        // density 2.2 gives 22 steps and 23 particles, and a zero-length line still sends 5
        // particles at one spot.
        int steps = Math.max(4, (int) Math.ceil(diff.length() * density));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.add(diff.scale((double) i / steps));
            level.sendParticles(particleType, point.x, point.y, point.z, 1, 0.010D, 0.010D, 0.010D, speed);
        }
    }

    /**
     * Builds a box 2 × radius wide in x and z and height tall, centred vertically on center.
     */
    private AABB boxAround(Vec3 center, double radius, double height) {
        return new AABB(center.x - radius, center.y - height / 2.0D, center.z - radius,
                center.x + radius, center.y + height / 2.0D, center.z + radius);
    }

    private void applyVisionEffects(Player player, boolean enabled, int blindnessSeconds, int darknessSeconds) {
        // The config switch turns off both vision effects at once. A duration of 0 or less skips
        // just that effect.
        if (!enabled) return;
        if (blindnessSeconds > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, secondsToTicks(blindnessSeconds), 0), this);
        }
        if (darknessSeconds > 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, secondsToTicks(darknessSeconds), 0), this);
        }
    }

    private String format(double value) {
        // Locale.ROOT keeps the decimal separator a dot whatever the server locale.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private int secondsToTicks(int seconds) {
        // Uses 20 ticks per second, so 3 seconds become 60 ticks. The result is at least 1 tick.
        return Math.max(1, seconds * 20);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("phase", currentPhase);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key loads as phase 1. The bar is recolored right away, because the
        // constructor had set the phase 1 color.
        currentPhase = input.getIntOr("phase", 1);
        setBossBarColor(phaseBossBarColor(WorldBossesConfig.INSTANCE.elyndra.phases));
    }

    @Override
    public Item elementRewardItem() {
        return ModItems.VOID_ELEMENT;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.VOID_RAID_CACHE;
    }

    @Override
    public String advancementId() {
        return "worldbosses:void_ascendant";
    }

    /**
     * age counts processed ticks since the cast. It is incremented before any check, so the first
     * tick sees 1.
     */
    private static class ActiveVoidRift {
        private final UUID targetId;
        private final int warningDelayTicks;
        private int age;

        private ActiveVoidRift(UUID targetId, int warningDelayTicks) {
            this.targetId = targetId;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * The zone's total lifetime is warningDelayTicks + durationTicks ticks, and its center stays
     * fixed.
     */
    private static class ActiveGravityCollapse {
        private final Vec3 center;
        private final int warningDelayTicks;
        private final int durationTicks;
        private int age;

        private ActiveGravityCollapse(Vec3 center, int warningDelayTicks, int durationTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.durationTicks = durationTicks;
            this.age = 0;
        }
    }

    /**
     * Holds a fixed center plus an age that is compared with warningDelayTicks to decide when it
     * strikes.
     */
    private static class ActiveStarfallBladesMarker {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveStarfallBladesMarker(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }
}
