/*
 * Morvath, a world boss that runs four timed area skills from the server tick, each with a warning
 * phase and a health-based phase system that scales them. serverTickSkills first updates raid
 * scaling and the boss phase, then ages every pending skill instance, then counts down each
 * enabled skill's cooldown and casts it when the count reaches zero. A cast only queues an entry
 * in one of the four active lists. The matching tick method sends telegraph particles until the
 * entry's warning delay runs out, then applies damage, effects and knockback and drops the entry.
 * The current phase is saved and reloaded, and it raises damage, particle counts and cooldown
 * speed through the phase multiplier helpers.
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

/**
 * Morvath, a soul-themed world boss with Soul Drain, Eclipse Zone, Soul Barrage and Fear Pulse skills.
 */
public class MorvathEntity extends WorldBossEntity {
    /**
     * Action animation names, passed to actionController in registerControllers and to triggerAnim
     * through playSoulCastAnimation under the "Action" controller.
     */
    private static final String ANIM_FEAR_PULSE = "fear_pulse";
    private static final String ANIM_SOUL_DRAIN = "soul_drain";
    private static final String ANIM_ECLIPSE_ZONE = "eclipse_zone";
    private static final String ANIM_SOUL_BARRAGE = "soul_barrage";
    // Movement animation cycle speed, scaled by how far the boss moves per tick.
    private static final double GLIDE_CYCLE_BLOCKS_PER_TICK = 0.16D;

    /**
     * Ticks left until each skill's next cast. resetSkillTimers seeds them from the config initial
     * delays, serverTickSkills lowers them by one per call, and they are reset through
     * adjustedCooldownTicks after a cast. addAdditionalSaveData does not write them, so a reloaded
     * boss keeps whatever the constructor set.
     */
    private int soulDrainCooldown;
    private int eclipseZoneCooldown;
    private int soulBarrageCooldown;
    private int fearPulseCooldown;
    /**
     * Phase 1 to 3. updateBossPhase only raises it while phases are enabled and drops it back to 1
     * only when phases are disabled. It is saved under "phase" and selects every phase multiplier
     * and boss bar color.
     */
    private int currentPhase = 1;

    /**
     * Pending skill instances. Each entry is added on cast and aged once per server tick by its
     * tick method. It is removed when it fires or, for drains, when its target stops being valid.
     * None of these lists is written to save data, so attacks in flight are lost on unload.
     */
    private final List<ActiveSoulDrain> activeSoulDrains = new ArrayList<>();
    private final List<ActiveEclipseZone> activeEclipseZones = new ArrayList<>();
    private final List<ActiveSoulBarrageMarker> activeSoulBarrageMarkers = new ArrayList<>();
    private final List<ActiveFearPulse> activeFearPulses = new ArrayList<>();

    /**
     * The base class gets a purple bar. applyConfigAttributes then overrides the attribute bases
     * and refills health, the skill timers are seeded, and finally the bar takes the configured
     * phase 1 color.
     */
    public MorvathEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level, Component.translatable("entity.worldbosses.morvath"), BossEvent.BossBarColor.PURPLE);
        applyConfigAttributes();
        resetSkillTimers();
        setBossBarColor(parseBossBarColor(WorldBossesConfig.INSTANCE.morvath.phases.phase1BossBarColor));
    }

    /**
     * Registry defaults read from the config once. applyConfigAttributes applies the same values
     * again to each new instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        WorldBossesConfig.MorvathBossConfig cfg = WorldBossesConfig.INSTANCE.morvath;
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, cfg.maxHealth)
                .add(Attributes.ATTACK_DAMAGE, cfg.attackDamage)
                .add(Attributes.ARMOR, cfg.armor)
                .add(Attributes.FOLLOW_RANGE, cfg.followRange)
                .add(Attributes.MOVEMENT_SPEED, cfg.movementSpeed)
                .add(Attributes.KNOCKBACK_RESISTANCE, cfg.knockbackResistance);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement cycle is scaled by the glide constant. The action controller receives the
        // four skill animation names, and death uses the generic controller.
        controllers.add(speedScaledMovementController(GLIDE_CYCLE_BLOCKS_PER_TICK));
        controllers.add(actionController(ANIM_FEAR_PULSE, ANIM_SOUL_DRAIN, ANIM_ECLIPSE_ZONE, ANIM_SOUL_BARRAGE));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The melee swipe is triggered after the base attack whether or not the hit landed, and
        // the base result is passed through unchanged.
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        return hit;
    }

    @Override
    protected int deathAnimationTicks() {
        // 60 ticks, which is three seconds at 20 ticks per second.
        return 60;
    }

    /**
     * Copies the config stats onto this instance's attribute bases and xp reward. setHealth runs
     * last so the boss starts at the new configured maximum instead of the health it had before
     * the base value changed.
     */
    private void applyConfigAttributes() {
        WorldBossesConfig.MorvathBossConfig cfg = WorldBossesConfig.INSTANCE.morvath;
        setAttributeBaseValue(Attributes.MAX_HEALTH, cfg.maxHealth);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, cfg.attackDamage);
        setAttributeBaseValue(Attributes.ARMOR, cfg.armor);
        setAttributeBaseValue(Attributes.FOLLOW_RANGE, cfg.followRange);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, cfg.movementSpeed);
        setAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE, cfg.knockbackResistance);
        this.xpReward = cfg.xpReward;
        this.setHealth(this.getMaxHealth());
    }

    private void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = this.getAttribute(attribute);
        // An attribute missing from this entity's attribute map is skipped without error.
        if (instance != null) instance.setBaseValue(value);
    }

    private void resetSkillTimers() {
        WorldBossesConfig.MorvathBossConfig cfg = WorldBossesConfig.INSTANCE.morvath;
        this.soulDrainCooldown = cfg.soulDrain.initialDelayTicks();
        this.eclipseZoneCooldown = cfg.eclipseZone.initialDelayTicks();
        this.soulBarrageCooldown = cfg.soulBarrage.initialDelayTicks();
        this.fearPulseCooldown = cfg.fearPulse.initialDelayTicks();
    }

    @Override
    protected void serverTickSkills(ServerLevel level) {
        // A dying boss neither advances pending skills nor casts new ones, so queued warnings stop
        // where they are.
        if (this.isDeadOrDying()) return;

        WorldBossesConfig.MorvathBossConfig cfg = WorldBossesConfig.INSTANCE.morvath;

        // Raid scaling and phase update run before any damage this tick, so new multipliers
        // already apply to hits on the same tick.
        updateRaidScaling(level, cfg, "Morvath");
        updateBossPhase(level, cfg);

        // Pending entries are aged before new casts are queued. A freshly cast entry is therefore
        // first aged on the next call, when its age becomes 1 and its repeat telegraph shows.
        tickActiveSoulDrains(level, cfg);
        tickActiveEclipseZones(level, cfg);
        tickActiveSoulBarrageMarkers(level, cfg);
        tickActiveFearPulses(level, cfg);

        // The counter moves only while the skill is enabled, so a disabled skill stays frozen
        // where it was. Example: an initial delay of 100 casts on the 100th call. After that, a
        // 200 tick cooldown with a phase 2 multiplier of 0.75 waits 150 ticks.
        if (cfg.soulDrain.enabled) {
            soulDrainCooldown--;
            if (soulDrainCooldown <= 0) {
                soulDrain(level, cfg);
                soulDrainCooldown = adjustedCooldownTicks(cfg.soulDrain.cooldownTicks());
            }
        }

        if (cfg.eclipseZone.enabled) {
            eclipseZoneCooldown--;
            if (eclipseZoneCooldown <= 0) {
                eclipseZone(level, cfg);
                eclipseZoneCooldown = adjustedCooldownTicks(cfg.eclipseZone.cooldownTicks());
            }
        }

        if (cfg.soulBarrage.enabled) {
            soulBarrageCooldown--;
            if (soulBarrageCooldown <= 0) {
                soulBarrage(level, cfg);
                soulBarrageCooldown = adjustedCooldownTicks(cfg.soulBarrage.cooldownTicks());
            }
        }

        if (cfg.fearPulse.enabled) {
            fearPulseCooldown--;
            if (fearPulseCooldown <= 0) {
                fearPulse(level, cfg);
                fearPulseCooldown = adjustedCooldownTicks(cfg.fearPulse.cooldownTicks());
            }
        }
    }

    /**
     * The pulse centre is fixed at the boss's position at cast time, 0.25 up. It does not follow
     * the boss during the warning.
     */
    private void fearPulse(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        WorldBossesConfig.FearPulseConfig skill = cfg.fearPulse;
        Vec3 center = this.position().add(0.0D, 0.25D, 0.0D);
        activeFearPulses.add(new ActiveFearPulse(center, skill.warningDelayTicks()));

        playSoulCastAnimation(level, ANIM_FEAR_PULSE);
        spawnFearPulseTelegraph(level, center, skill, true);
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.MORVATH_DRAIN);
        debugSkill(level, "Morvath starts Fear Pulse | radius=" + format(skill.radius));
    }

    /**
     * While age is below the delay, a telegraph is sent on age 1 and on every multiple of 4. The
     * pulse fires on the tick its age reaches the delay. Example: a delay of 20 telegraphs at ages
     * 1, 4, 8, 12 and 16, then fires at 20. A delay of 1 or less fires on the first tick.
     */
    private void tickActiveFearPulses(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        if (activeFearPulses.isEmpty()) return;

        WorldBossesConfig.FearPulseConfig skill = cfg.fearPulse;
        Iterator<ActiveFearPulse> iterator = activeFearPulses.iterator();
        while (iterator.hasNext()) {
            ActiveFearPulse pulse = iterator.next();
            pulse.age++;

            if (pulse.age < pulse.warningDelayTicks) {
                if (pulse.age % 4 == 0 || pulse.age == 1) {
                    spawnFearPulseTelegraph(level, pulse.center, skill, false);
                }
                continue;
            }

            triggerFearPulse(level, pulse.center, cfg);
            iterator.remove();
        }
    }

    private void triggerFearPulse(ServerLevel level, Vec3 center, WorldBossesConfig.MorvathBossConfig cfg) {
        WorldBossesConfig.FearPulseConfig skill = cfg.fearPulse;
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.MORVATH_DRAIN, skill.radius);
        spawnActiveFearPulse(level, center, skill);

        // Players are gathered from a box of the full radius across and 4 blocks tall, then
        // filtered by 3D distance. A player more than 2 blocks above or below the centre is missed
        // even inside the horizontal radius.
        List<Player> players = level.getEntitiesOfClass(Player.class, boxAround(center, skill.radius, 4.0D));
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            if (player.position().distanceToSqr(center) > skill.radius * skill.radius) continue;

            player.hurt(level.damageSources().mobAttack(this), phaseDamage(skill.damage));

            // The push points from the centre to the player and is normalized in 3D, so any height
            // difference shortens the horizontal part. A player standing exactly on the centre
            // gets a fixed +X direction, so a zero vector is never normalized. The vertical push
            // is always 0.18.
            Vec3 push = player.position().subtract(center);
            if (push.lengthSqr() < 0.001D) push = new Vec3(1.0D, 0.0D, 0.0D);
            push = push.normalize().scale(skill.knockbackStrength);
            player.push(push.x, 0.18D, push.z);

            // Effects are level I. A zero or negative duration skips the effect.
            if (skill.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(skill.weaknessDurationSeconds), 0), this);
            }
            if (skill.witherDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.WITHER, secondsToTicks(skill.witherDurationSeconds), 0), this);
            }
            // A blindness length of 0 is passed, so Fear Pulse can only add Darkness.
            applyVisionEffects(player, cfg.enableVisionEffects, 0, skill.darknessDurationSeconds);
            recordParticipant(player);
        }
    }

    private void soulDrain(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        // The cast animation and particles play before the target search, so they still show when
        // no target is found.
        playSoulCastAnimation(level, ANIM_SOUL_DRAIN);

        WorldBossesConfig.SoulDrainConfig skill = cfg.soulDrain;
        // The current attack target is preferred if it is a valid player, even when it is outside
        // the radius. Only the fallback search is limited to the radius. Range is checked again
        // when the drain lands.
        Player target = this.getTarget() instanceof Player player && isValidPlayerTarget(player)
                ? player
                : nearestValidPlayer(level, skill.radius);

        if (target == null) {
            debugSkill(level, "Morvath tried Soul Drain, but no valid player target was inside radius=" + format(skill.radius));
            return;
        }

        // The UUID is stored instead of the Player, so each tick looks the target up again. A
        // target that logs out or becomes invalid drops the drain.
        activeSoulDrains.add(new ActiveSoulDrain(target.getUUID(), skill.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.MORVATH_DRAIN);
        spawnSoulDrainTelegraph(level, target.position(), skill, true);
        debugSkill(level, "Morvath starts Soul Drain | target=" + target.getName().getString()
                + " | radius=" + format(skill.radius)
                + " | warningDelayTicks=" + skill.warningDelayTicks());
    }

    /**
     * An invalid target removes the entry before it ages. The trail and telegraph are sent on age
     * 1 and every even age. The pull, when enabled, runs every 6th age toward the boss's current
     * position. The drain lands once age reaches the warning delay.
     */
    private void tickActiveSoulDrains(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        if (activeSoulDrains.isEmpty()) return;

        WorldBossesConfig.SoulDrainConfig skill = cfg.soulDrain;
        Iterator<ActiveSoulDrain> iterator = activeSoulDrains.iterator();
        while (iterator.hasNext()) {
            ActiveSoulDrain drain = iterator.next();
            Player target = level.getPlayerByUUID(drain.targetId);
            if (!isValidPlayerTarget(target)) {
                iterator.remove();
                continue;
            }

            drain.age++;

            if (drain.age % 2 == 0 || drain.age == 1) {
                spawnSoulDrainTrail(level, target.position(), this.position(), skill);
                spawnSoulDrainTelegraph(level, target.position(), skill, false);
            }

            if (skill.pullDuringDrain && drain.age % 6 == 0) {
                pullTargetTowardSoul(level, target, this.position(), skill.pullStrength, 0.05D);
            }

            if (drain.age < drain.warningDelayTicks) continue;

            triggerSoulDrain(level, target, cfg);
            iterator.remove();
        }
    }

    private void triggerSoulDrain(ServerLevel level, Player target, WorldBossesConfig.MorvathBossConfig cfg) {
        WorldBossesConfig.SoulDrainConfig skill = cfg.soulDrain;
        // Out of range at impact means no damage, effects or heal. The entry is still removed by
        // the caller, so the drain does not retry.
        if (target.distanceToSqr(this) > skill.radius * skill.radius) {
            debugSkill(level, "Soul Drain missed | target=" + target.getName().getString() + " moved out of range");
            return;
        }

        BossCombatFeedback.impact(level, target.position(), BossCombatFeedback.Cue.MORVATH_DRAIN, 1.4D);
        target.hurt(level.damageSources().mobAttack(this), phaseDamage(skill.damage));

        if (skill.witherDurationSeconds > 0) {
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, secondsToTicks(skill.witherDurationSeconds), 0), this);
        }
        applyVisionEffects(target, cfg.enableVisionEffects, skill.blindnessDurationSeconds, skill.darknessDurationSeconds);
        recordParticipant(target);

        // The heal is scaled only by the phase multiplier, while damage also uses the raid
        // multiplier. Example: a heal of 20 with a phase 3 multiplier of 1.5 heals 30.
        this.heal((float) (skill.healAmount * phaseDamageMultiplier()));
        spawnSoulDrainTrail(level, target.position(), this.position(), skill);
        spawnSoulRitualBurst(level, target.position(), skill);
        level.sendParticles(ParticleTypes.END_ROD, target.getX(), target.getY() + 1.0D, target.getZ(),
                phaseParticleCount(skill.particleCount), 0.55D, 0.90D, 0.55D, 0.09D);
        // The burst at the boss is a third of the scaled particle count, but never fewer than 18.
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.6D, this.getZ(),
                Math.max(18, phaseParticleCount(skill.particleCount) / 3), 0.75D, 0.85D, 0.75D, 0.08D);

        debugSkill(level, "Soul Drain impacts | target=" + target.getName().getString()
                + " | damage=" + format(phaseDamage(skill.damage))
                + " | heal=" + format(skill.healAmount * phaseDamageMultiplier()));
    }

    /**
     * Each cast creates one zone under every valid player inside the boss box inflated by the
     * radius. The box corners reach beyond the radius. A zone stays where the player stood. The
     * cast cue plays only if a zone was made, and the debug line always runs.
     */
    private void eclipseZone(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        playSoulCastAnimation(level, ANIM_ECLIPSE_ZONE);

        WorldBossesConfig.EclipseZoneConfig skill = cfg.eclipseZone;
        int created = 0;
        List<Player> players = level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(skill.radius));
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            Vec3 center = new Vec3(player.getX(), player.getY() + 0.05D, player.getZ());
            activeEclipseZones.add(new ActiveEclipseZone(center, skill.warningDelayTicks(), skill.durationTicks()));
            spawnEclipseTelegraph(level, center, skill, true);
            created++;
        }
        if (created > 0) {
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.MORVATH_ECLIPSE);
        }
        debugSkill(level, "Morvath starts Eclipse Zone | zones=" + created
                + " | hitRadius=" + format(skill.hitRadius)
                + " | warningDelayTicks=" + skill.warningDelayTicks());
    }

    /**
     * activeAge counts from 0 on the tick the warning ends. A damage tick fires on activeAge 0 (0
     * modulo anything is 0), on 1, and on every multiple of tickIntervalTicks(), which must be
     * non-zero for the modulus. Example: an interval of 20 and a duration of 100 hit at 0, 1, 20,
     * 40, 60, 80 and 100, and the zone is removed after the hit at 100.
     */
    private void tickActiveEclipseZones(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        if (activeEclipseZones.isEmpty()) return;

        WorldBossesConfig.EclipseZoneConfig skill = cfg.eclipseZone;
        Iterator<ActiveEclipseZone> iterator = activeEclipseZones.iterator();
        while (iterator.hasNext()) {
            ActiveEclipseZone zone = iterator.next();
            zone.age++;

            if (zone.age < zone.warningDelayTicks) {
                if (zone.age % 4 == 0 || zone.age == 1) spawnEclipseTelegraph(level, zone.center, skill, false);
                continue;
            }

            int activeAge = zone.age - zone.warningDelayTicks;
            spawnActiveEclipseZone(level, zone.center, skill);

            if (activeAge % skill.tickIntervalTicks() == 0 || activeAge == 1) {
                triggerEclipseZoneTick(level, zone.center, cfg);
            }

            if (activeAge >= zone.durationTicks) iterator.remove();
        }
    }

    private void triggerEclipseZoneTick(ServerLevel level, Vec3 center, WorldBossesConfig.MorvathBossConfig cfg) {
        WorldBossesConfig.EclipseZoneConfig skill = cfg.eclipseZone;
        // Box of hitRadius across and 5 blocks tall, then a 3D distance filter. The impact cue
        // plays only when at least one player was hit.
        List<Player> players = level.getEntitiesOfClass(Player.class, boxAround(center, skill.hitRadius, 5.0D));
        int affected = 0;
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            if (player.position().distanceToSqr(center) > skill.hitRadius * skill.hitRadius) continue;

            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(skill.damagePerTick));
            if (skill.witherDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.WITHER, secondsToTicks(skill.witherDurationSeconds), 0), this);
            }
            applyVisionEffects(player, cfg.enableVisionEffects, skill.blindnessDurationSeconds, skill.darknessDurationSeconds);
            recordParticipant(player);
        }

        if (affected > 0) {
            BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.MORVATH_ECLIPSE, skill.hitRadius);
        }

        debugSkill(level, "Eclipse Zone ticks | affectedPlayers=" + affected + " | damage=" + format(phaseDamage(skill.damagePerTick)));
    }

    /**
     * For every valid player in the inflated box, markersPerPlayer points are scattered around
     * that player. The angle is uniform and the distance is uniform in [0, scatterRadius), so
     * markers cluster toward the player rather than spreading evenly over the area. Overlapping
     * markers each hit a player standing in both.
     */
    private void soulBarrage(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        playSoulCastAnimation(level, ANIM_SOUL_BARRAGE);

        WorldBossesConfig.SoulBarrageConfig skill = cfg.soulBarrage;
        int markers = 0;
        List<Player> players = level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(skill.radius));
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            for (int i = 0; i < skill.markersPerPlayer; i++) {
                double angle = this.getRandom().nextDouble() * Math.PI * 2.0D;
                double distance = this.getRandom().nextDouble() * skill.scatterRadius;
                Vec3 center = new Vec3(player.getX() + Math.cos(angle) * distance, player.getY() + 0.05D, player.getZ() + Math.sin(angle) * distance);
                activeSoulBarrageMarkers.add(new ActiveSoulBarrageMarker(center, skill.warningDelayTicks()));
                spawnSoulBarrageTelegraph(level, center, skill, true);
                markers++;
            }
        }
        if (markers > 0) {
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.MORVATH_BARRAGE);
        }
        debugSkill(level, "Morvath starts Soul Barrage | markers=" + markers
                + " | hitRadius=" + format(skill.hitRadius)
                + " | warningDelayTicks=" + skill.warningDelayTicks());
    }

    private void tickActiveSoulBarrageMarkers(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        if (activeSoulBarrageMarkers.isEmpty()) return;

        WorldBossesConfig.SoulBarrageConfig skill = cfg.soulBarrage;
        Iterator<ActiveSoulBarrageMarker> iterator = activeSoulBarrageMarkers.iterator();
        while (iterator.hasNext()) {
            ActiveSoulBarrageMarker marker = iterator.next();
            marker.age++;

            // Unlike the fear pulse and eclipse, the telegraph check comes before the delay check,
            // so a marker whose firing age is a multiple of 4 also telegraphs on the tick it
            // lands.
            if (marker.age % 4 == 0 || marker.age == 1) spawnSoulBarrageTelegraph(level, marker.center, skill, false);
            if (marker.age < marker.warningDelayTicks) continue;

            triggerSoulBarrageMarker(level, marker.center, cfg);
            iterator.remove();
        }
    }

    private void triggerSoulBarrageMarker(ServerLevel level, Vec3 center, WorldBossesConfig.MorvathBossConfig cfg) {
        WorldBossesConfig.SoulBarrageConfig skill = cfg.soulBarrage;
        // The impact visuals play before the player search, so a marker that hits nobody still
        // shows its burst.
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.MORVATH_BARRAGE, skill.hitRadius);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.2D, center.z,
                phaseParticleCount(skill.particleCount), skill.hitRadius * 0.45D, 0.95D, skill.hitRadius * 0.45D, 0.16D);
        level.sendParticles(ParticleTypes.POOF, center.x, center.y + 0.35D, center.z,
                Math.max(10, phaseParticleCount(skill.particleCount) / 3), skill.hitRadius * 0.45D, 0.25D, skill.hitRadius * 0.45D, 0.05D);

        List<Player> players = level.getEntitiesOfClass(Player.class, boxAround(center, skill.hitRadius, 5.0D));
        int affected = 0;
        for (Player player : players) {
            if (!isValidPlayerTarget(player)) continue;
            if (player.position().distanceToSqr(center) > skill.hitRadius * skill.hitRadius) continue;
            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(skill.damage));
            if (skill.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(skill.weaknessDurationSeconds), 0), this);
            }
            applyVisionEffects(player, cfg.enableVisionEffects, 0, skill.darknessDurationSeconds);
            recordParticipant(player);
        }
        debugSkill(level, "Soul Barrage impacts | affectedPlayers=" + affected + " | damage=" + format(phaseDamage(skill.damage)));
    }

    /**
     * The candidates come from the inflated box, then are filtered by 3D distance squared. The
     * strict comparison keeps the first of two equally close players. Returns null when no valid
     * player is within the radius.
     */
    private Player nearestValidPlayer(ServerLevel level, double radius) {
        double radiusSq = radius * radius;
        Player best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius))) {
            if (!isValidPlayerTarget(player)) continue;
            double distance = player.distanceToSqr(this);
            if (distance <= radiusSq && distance < bestDistance) {
                best = player;
                bestDistance = distance;
            }
        }
        return best;
    }

    private void updateBossPhase(ServerLevel level, WorldBossesConfig.MorvathBossConfig cfg) {
        WorldBossesConfig.PhaseConfig phases = cfg.phases;
        // With phases off or missing, the boss returns to phase 1 with a literal purple bar, not
        // the configured phase 1 color.
        if (phases == null || !phases.enabled) {
            if (currentPhase != 1) {
                currentPhase = 1;
                setBossBarColor(parseBossBarColor("PURPLE"));
            }
            return;
        }

        // A non-positive max health counts as 100 percent, so the division never runs with a zero
        // divisor.
        double healthPercent = this.getMaxHealth() <= 0.0F ? 100.0D : this.getHealth() / this.getMaxHealth() * 100.0D;
        int newPhase = 1;
        // Phase 3 is tested first, so a phase 3 threshold at or above the phase 2 threshold skips
        // phase 2 entirely. Example: thresholds of 66 and 33 with 300 of 1000 health give 30
        // percent, which is phase 3.
        if (healthPercent <= phases.phase3HealthPercent) newPhase = 3;
        else if (healthPercent <= phases.phase2HealthPercent) newPhase = 2;

        // Only upward changes count, so healing never lowers the phase. A jump from 1 to 3 calls
        // onPhaseChanged once, with phase 3, and sends only the phase 3 message.
        if (newPhase > currentPhase) {
            currentPhase = newPhase;
            onPhaseChanged(level, phases, healthPercent);
        }
    }

    private void onPhaseChanged(ServerLevel level, WorldBossesConfig.PhaseConfig phases, double healthPercent) {
        // The bar color comes from currentPhase, which the caller has already raised, together
        // with a roar animation and the shift cue for the new phase.
        setBossBarColor(phaseBossBarColor(phases));
        triggerAnim("Action", "phase_roar");
        BossCombatFeedback.phaseShift(level, this, BossCombatFeedback.Cue.MORVATH_ECLIPSE, currentPhase);

        // At least 24 END_ROD particles, and a quarter as many POOF with a floor of 16. Example:
        // 100 configured gives 25 POOF.
        int particles = Math.max(24, phases.phaseChangeParticles);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.6D, this.getZ(),
                particles, 2.5D, 1.20D, 2.5D, 0.10D);
        level.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.0D, this.getZ(),
                Math.max(16, particles / 4), 1.8D, 0.50D, 1.8D, 0.04D);

        // Phase 2 uses its message in dark purple, and every other phase uses the phase 3 message
        // in light purple. Both the config flag and ModMessages.phaseMessages() must allow the
        // broadcast.
        String message = currentPhase == 2 ? phases.phase2Message : phases.phase3Message;
        if (phases.announcePhaseChanges && ModMessages.phaseMessages()) {
            broadcastPhaseMessage(level, message, currentPhase == 2 ? ChatFormatting.DARK_PURPLE : ChatFormatting.LIGHT_PURPLE, phases.phaseBroadcastRadius);
        }

        debugSkill(level, "Morvath phase changed | phase=" + currentPhase
                + " | healthPercent=" + format(healthPercent)
                + " | bossBarColor=" + phaseBossBarColor(phases).name()
                + " | cooldownMultiplier=" + format(phaseCooldownMultiplier())
                + " | damageMultiplier=" + format(phaseDamageMultiplier()));
    }

    private void broadcastPhaseMessage(ServerLevel level, String message, ChatFormatting color, int radius) {
        Component component = Component.literal("[World Bosses] " + message).withStyle(color);
        // The squared radius is computed in int arithmetic before it is widened to double. Only
        // players in this level are checked, by distance to the boss.
        double radiusSq = radius * radius;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) <= radiusSq) player.sendSystemMessage(component);
        }
    }

    private BossEvent.BossBarColor phaseBossBarColor(WorldBossesConfig.PhaseConfig phases) {
        // Any stored phase above 3 uses the phase 3 color.
        if (currentPhase >= 3) return parseBossBarColor(phases.phase3BossBarColor);
        if (currentPhase == 2) return parseBossBarColor(phases.phase2BossBarColor);
        return parseBossBarColor(phases.phase1BossBarColor);
    }

    /**
     * The value is trimmed and upper-cased with Locale.ROOT, so " red " matches RED on any server
     * locale. Null or unknown names fall back to PURPLE.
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
     * Never below 20 ticks. Example: 100 times 0.5 gives 50, but 30 times 0.5 gives 15, which is
     * raised to 20.
     */
    private int adjustedCooldownTicks(int baseTicks) { return Math.max(20, (int) Math.round(baseTicks * phaseCooldownMultiplier())); }
    /**
     * Damage is the base times both the phase and raid multipliers.
     */
    private float phaseDamage(float baseDamage) { return (float) (baseDamage * phaseDamageMultiplier() * raidDamageMultiplier()); }
    /**
     * Scaled particle counts never drop below 1.
     */
    private int phaseParticleCount(int baseCount) { return Math.max(1, (int) Math.round(baseCount * phaseParticleMultiplier())); }

    /**
     * The config is read on each call, and phase 1 or disabled phases always give 1.0. The damage
     * and particle versions below follow the same rule.
     */
    private double phaseCooldownMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.morvath.phases;
        if (phases == null || !phases.enabled) return 1.0D;
        if (currentPhase >= 3) return phases.phase3CooldownMultiplier;
        if (currentPhase == 2) return phases.phase2CooldownMultiplier;
        return 1.0D;
    }

    private double phaseDamageMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.morvath.phases;
        if (phases == null || !phases.enabled) return 1.0D;
        if (currentPhase >= 3) return phases.phase3DamageMultiplier;
        if (currentPhase == 2) return phases.phase2DamageMultiplier;
        return 1.0D;
    }

    private double phaseParticleMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.morvath.phases;
        if (phases == null || !phases.enabled) return 1.0D;
        if (currentPhase >= 3) return phases.phase3ParticleMultiplier;
        if (currentPhase == 2) return phases.phase2ParticleMultiplier;
        return 1.0D;
    }

    /* ================================ FX ================================ */

    private void spawnFearPulseTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.FearPulseConfig skill, boolean first) {
        // The outer ring at the full radius has at least 34 points. The inner portal ring uses 55
        // percent of the radius, never under 1 block. The POOF burst is sent only on the cast
        // tick.
        spawnParticleRing(level, ParticleTypes.CRIT, center, skill.radius, Math.max(34, phaseParticleCount(skill.particleCount) / 4), 0.20D, 0.02D);
        spawnParticleRing(level, ParticleTypes.PORTAL, center, Math.max(1.0D, skill.radius * 0.55D), 22, 0.85D, 0.04D);
        if (first) level.sendParticles(ParticleTypes.POOF, center.x, center.y + 1.2D, center.z,
                Math.max(18, phaseParticleCount(skill.particleCount) / 5), 1.0D, 0.9D, 1.0D, 0.08D);
    }

    private void spawnActiveFearPulse(ServerLevel level, Vec3 center, WorldBossesConfig.FearPulseConfig skill) {
        level.sendParticles(ParticleTypes.POOF, center.x, center.y + 1.0D, center.z,
                phaseParticleCount(skill.particleCount), skill.radius * 0.35D, 0.85D, skill.radius * 0.35D, 0.12D);
        spawnParticleRing(level, ParticleTypes.END_ROD, center, skill.radius, Math.max(40, phaseParticleCount(skill.particleCount) / 3), 0.35D, 0.06D);
        spawnParticleRing(level, ParticleTypes.PORTAL, center, Math.max(1.2D, skill.radius * 0.40D), 24, 1.25D, 0.09D);
    }

    /**
     * Triggers the named action animation plus a fixed burst of portal and end rod particles at
     * the boss. The counts are not phase scaled.
     */
    private void playSoulCastAnimation(ServerLevel level, String action) {
        triggerAnim("Action", action);
        level.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY() + 1.4D, this.getZ(),
                18, 0.55D, 0.55D, 0.55D, 0.08D);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.75D, this.getZ(),
                8, 0.35D, 0.45D, 0.35D, 0.04D);
    }

    /**
     * The first call sends larger bursts and a 1.45 block ground ring, while repeat calls send a
     * lighter shimmer at the target.
     */
    private void spawnSoulDrainTelegraph(ServerLevel level, Vec3 target, WorldBossesConfig.SoulDrainConfig skill, boolean first) {
        level.sendParticles(ParticleTypes.CRIT, target.x, target.y + 1.0D, target.z,
                first ? 28 : 10, 0.45D, 0.85D, 0.45D, 0.08D);
        level.sendParticles(ParticleTypes.END_ROD, target.x, target.y + 1.0D, target.z,
                first ? 18 : 7, 0.32D, 0.65D, 0.32D, 0.05D);
        if (first) spawnParticleRing(level, ParticleTypes.CRIT, target.add(0.0D, 0.05D, 0.0D), 1.45D, 30, 0.08D, 0.02D);
    }

    private void spawnSoulDrainTrail(ServerLevel level, Vec3 target, Vec3 from, WorldBossesConfig.SoulDrainConfig skill) {
        // The trail runs from 1.75 above the boss to 1.05 above the target.
        Vec3 start = from.add(0.0D, 1.75D, 0.0D);
        Vec3 end = target.add(0.0D, 1.05D, 0.0D);
        spawnSoulChainLine(level, start, end, skill);
    }

    private void spawnSoulChainLine(ServerLevel level, Vec3 start, Vec3 end, WorldBossesConfig.SoulDrainConfig skill) {
        Vec3 delta = end.subtract(start);
        // The step count is the length times the density, with the density at least 2, and never
        // under 8 steps. Example: 5 blocks at density 3 gives 15 steps and 16 points. Every point
        // gets a CRIT, 8 get END_ROD, and points 0, 5, 10 and 15 get PORTAL.
        int steps = Math.max(8, (int) Math.ceil(delta.length() * Math.max(2, skill.chainVisualDensity)));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / (double) steps;
            Vec3 point = start.add(delta.scale(t));
            // The sine completes three cycles over the line. It shifts x and z 0.05 in opposite
            // directions so the chain wavers.
            double wave = Math.sin(t * Math.PI * 6.0D) * 0.05D;
            level.sendParticles(ParticleTypes.CRIT, point.x + wave, point.y, point.z - wave, 1, 0.008D, 0.008D, 0.008D, 0.018D);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, point.x - wave, point.y + 0.03D, point.z + wave, 1, 0.006D, 0.006D, 0.006D, 0.012D);
            }
            if (i % 5 == 0) {
                level.sendParticles(ParticleTypes.PORTAL, point.x, point.y, point.z, 1, 0.01D, 0.01D, 0.01D, 0.02D);
            }
        }
    }

    private void spawnSoulRitualBurst(ServerLevel level, Vec3 target, WorldBossesConfig.SoulDrainConfig skill) {
        // A 1.9 block END_ROD ground ring with a portal cloud of at least 16 particles at the
        // target.
        spawnParticleRing(level, ParticleTypes.END_ROD, target.add(0.0D, 0.05D, 0.0D), 1.90D, 36, 0.08D, 0.03D);
        level.sendParticles(ParticleTypes.PORTAL, target.x, target.y + 1.0D, target.z,
                Math.max(16, phaseParticleCount(skill.particleCount) / 5), 0.60D, 0.80D, 0.60D, 0.10D);
    }

    private void pullTargetTowardSoul(ServerLevel level, Player target, Vec3 toward, double strength, double upward) {
        // A non-positive strength or a target almost on top of the point does nothing. Only the
        // horizontal direction is kept, and the vertical push is the upward argument.
        if (strength <= 0.0D) return;
        Vec3 pull = toward.subtract(target.position());
        if (pull.lengthSqr() < 0.001D) return;
        pull = pull.normalize().scale(strength);
        target.push(pull.x, upward, pull.z);
    }

    private void spawnEclipseTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.EclipseZoneConfig skill, boolean first) {
        // The warning ring matches hitRadius, so players see the exact damage edge. The CRIT burst
        // is sent only on cast.
        spawnParticleRing(level, ParticleTypes.END_ROD, center, skill.hitRadius, Math.max(18, phaseParticleCount(skill.particleCount) / 5), 0.08D, 0.01D);
        if (first) level.sendParticles(ParticleTypes.CRIT, center.x, center.y + 0.65D, center.z,
                14, skill.hitRadius * 0.35D, 0.35D, skill.hitRadius * 0.35D, 0.05D);
    }

    private void spawnActiveEclipseZone(ServerLevel level, Vec3 center, WorldBossesConfig.EclipseZoneConfig skill) {
        level.sendParticles(ParticleTypes.POOF, center.x, center.y + 0.3D, center.z,
                Math.max(8, phaseParticleCount(skill.particleCount) / 8), skill.hitRadius * 0.65D, 0.25D, skill.hitRadius * 0.65D, 0.01D);
        // Roughly one tick in three adds a CRIT edge ring, chosen at random, over the POOF cloud
        // that is sent every tick.
        if (this.getRandom().nextInt(3) == 0) spawnParticleRing(level, ParticleTypes.CRIT, center, skill.hitRadius, 10, 0.15D, 0.01D);
    }

    private void spawnSoulBarrageTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.SoulBarrageConfig skill, boolean first) {
        // The ring at hitRadius has at least 14 points. A column of end rods above the marker is
        // added on cast only.
        spawnParticleRing(level, ParticleTypes.CRIT, center, skill.hitRadius, Math.max(14, phaseParticleCount(skill.particleCount) / 5), 0.10D, 0.02D);
        if (first) level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 2.2D, center.z,
                10, 0.15D, 0.25D, 0.15D, 0.03D);
    }

    private void spawnParticleRing(ServerLevel level, SimpleParticleType particle, Vec3 center, double radius, int count, double yOffset, double speed) {
        // Evenly spaced angles around a horizontal circle, one particle each. A count of 0 sends
        // nothing.
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0D * i / count;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(particle, x, center.y + yOffset, z, 1, 0.02D, 0.02D, 0.02D, speed);
        }
    }

    private void spawnLine(ServerLevel level, Vec3 from, Vec3 to, SimpleParticleType particle, double density, double speed) {
        Vec3 delta = to.subtract(from);
        // At least 4 steps, and both endpoints are included.
        int steps = Math.max(4, (int) Math.ceil(delta.length() * density));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / (double) steps));
            level.sendParticles(particle, point.x, point.y, point.z, 1, 0.01D, 0.01D, 0.01D, speed);
        }
    }

    /**
     * A square of 2 times the radius on each side, with the height centred on the centre's y.
     */
    private AABB boxAround(Vec3 center, double radius, double height) {
        return new AABB(center.x - radius, center.y - height / 2.0D, center.z - radius,
                center.x + radius, center.y + height / 2.0D, center.z + radius);
    }

    private void applyVisionEffects(Player player, boolean enabled, int blindnessSeconds, int darknessSeconds) {
        if (!enabled) return;
        if (blindnessSeconds > 0) player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, secondsToTicks(blindnessSeconds), 0), this);
        if (darknessSeconds > 0) player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, secondsToTicks(darknessSeconds), 0), this);
    }

    /**
     * Locale.ROOT keeps the decimal point the same on every server locale.
     */
    private String format(double value) { return String.format(Locale.ROOT, "%.2f", value); }
    /**
     * 20 ticks per second, at least 1 tick. Example: 3 seconds gives 60.
     */
    private int secondsToTicks(int seconds) { return Math.max(1, seconds * 20); }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The phase is the only Morvath state saved here.
        output.putInt("phase", currentPhase);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key means phase 1. The bar color is restored from the loaded phase, and since
        // updateBossPhase never lowers it, the loaded phase stands.
        currentPhase = input.getIntOr("phase", 1);
        setBossBarColor(phaseBossBarColor(WorldBossesConfig.INSTANCE.morvath.phases));
    }

    @Override
    public Item elementRewardItem() { return ModItems.SOUL_ELEMENT; }

    @Override
    public Item raidCacheItem() { return ModItems.SOUL_RAID_CACHE; }

    @Override
    public String advancementId() { return "worldbosses:soul_eclipse_survivor"; }

    /**
     * A pending drain: the player's UUID, the warning length and the ticks aged so far. It lands
     * when age reaches warningDelayTicks.
     */
    private static class ActiveSoulDrain {
        private final UUID targetId;
        private final int warningDelayTicks;
        private int age;
        private ActiveSoulDrain(UUID targetId, int warningDelayTicks) {
            this.targetId = targetId;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * A pending zone whose age covers the warning and then the active time. The zone is removed
     * once age passes warningDelayTicks plus durationTicks.
     */
    private static class ActiveEclipseZone {
        private final Vec3 center;
        private final int warningDelayTicks;
        private final int durationTicks;
        private int age;
        private ActiveEclipseZone(Vec3 center, int warningDelayTicks, int durationTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.durationTicks = durationTicks;
            this.age = 0;
        }
    }

    /**
     * A pending barrage marker that lands where it was placed once age reaches warningDelayTicks.
     */
    private static class ActiveSoulBarrageMarker {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;
        private ActiveSoulBarrageMarker(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }


    /**
     * A pending fear pulse, fixed at its cast centre, that fires once age reaches
     * warningDelayTicks.
     */
    private static class ActiveFearPulse {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;
        private ActiveFearPulse(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }
}
