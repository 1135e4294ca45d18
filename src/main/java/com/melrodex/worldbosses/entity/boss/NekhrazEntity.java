/*
 * Runs the Nekhraz world boss: it sets the boss's stats from the config at construction, plays its
 * animations, and each server tick moves its health-based phase forward and runs three delayed
 * area skills. Each skill cast (Sandstorm Veil, Burrow Strike, Ruin Spikes) records a pending
 * effect with a fixed position in one of three lists and shows a warning with particles.
 * `serverTickSkills` ages every pending effect by one tick, redraws its warning every few ticks,
 * and fires it once its warning delay has passed. Damage, cooldowns and particle counts all go
 * through phase multipliers that depend on `currentPhase`. That phase only rises within a session
 * and is the one skill value saved with the entity.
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
import java.util.Random;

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
 * Every value is read from `WorldBossesConfig.INSTANCE.nekhraz` at the moment it is used, so
 * config values read during a fight apply to the next cast or tick. Cooldown counters and the
 * three pending-effect lists live only in memory.
 */
public class NekhrazEntity extends WorldBossEntity {
    private static final String ANIM_SANDSTORM_VEIL = "sandstorm_veil";
    private static final String ANIM_BURROW_STRIKE = "burrow_strike";
    private static final String ANIM_RUIN_SPIKES = "ruin_spikes";

    /**
     * Ground speed, in blocks per tick, at which the walk animation plays at normal rate. The
     * movement controller scales playback against this value.
     */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.117D;

    /**
     * Registers three controllers: walking scaled to movement speed, an action controller for the
     * three skill animations (triggered under the name "Action" elsewhere in this class), and the
     * generic death animation.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(speedScaledMovementController(WALK_CYCLE_BLOCKS_PER_TICK));
        controllers.add(actionController(ANIM_SANDSTORM_VEIL, ANIM_BURROW_STRIKE, ANIM_RUIN_SPIKES));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    /**
     * The swipe animation is triggered after every melee attempt, whether or not the hit landed,
     * and the superclass result is returned unchanged.
     */
    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        return hit;
    }

    /**
     * Sixty ticks, which is three seconds at twenty ticks per second, for the death animation to
     * play.
     */
    @Override
    protected int deathAnimationTicks() {
        return 60;
    }

    /**
     * Shared by every instance and used only to scatter Ruin Spike impact points.
     */
    private static final Random RANDOM = new Random();

    /**
     * Per-skill countdowns in ticks. A skill fires when its counter reaches zero or below, and is
     * then reloaded from its config cooldown.
     */
    private int sandstormVeilCooldown;
    private int burrowStrikeCooldown;
    private int ruinSpikesCooldown;
    /**
     * Runs from 1 to 3. `updateBossPhase` only raises it, except when phases are disabled, which
     * forces it back to 1.
     */
    private int currentPhase = 1;
    /**
     * Pending effects that have been cast but have not fired yet. Each entry keeps its own age and
     * delay, so several casts of the same skill can overlap.
     */
    private final List<ActiveSandstormVeil> activeSandstormVeils = new ArrayList<>();
    private final List<ActiveBurrowStrike> activeBurrowStrikes = new ArrayList<>();
    private final List<ActiveRuinSpike> activeRuinSpikes = new ArrayList<>();

    /**
     * The superclass gets a yellow bar by default. After that, the config attributes and full
     * health are applied, the skill timers start from their initial delays, and the bar is
     * recolored from the config's phase 1 color.
     */
    public NekhrazEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level, Component.translatable("entity.worldbosses.nekhraz"), BossEvent.BossBarColor.YELLOW);
        applyConfigAttributes();
        resetSkillTimers();
        setBossBarColor(parseBossBarColor(WorldBossesConfig.INSTANCE.nekhraz.phases.phase1BossBarColor));
    }

    /**
     * These are the attribute defaults used when the entity type is registered. They come from the
     * config as it stands when this method runs. `applyConfigAttributes` writes the same six
     * values again for each new instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        WorldBossesConfig.NekhrazBossConfig config = WorldBossesConfig.INSTANCE.nekhraz;

        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, config.maxHealth)
                .add(Attributes.ATTACK_DAMAGE, config.attackDamage)
                .add(Attributes.ARMOR, config.armor)
                .add(Attributes.FOLLOW_RANGE, config.followRange)
                .add(Attributes.MOVEMENT_SPEED, config.movementSpeed)
                .add(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
    }

    /**
     * Changing MAX_HEALTH does not refill current health, so `setHealth(getMaxHealth())` comes
     * last. That way a new boss spawns at the configured maximum and not at the registration
     * default.
     */
    private void applyConfigAttributes() {
        WorldBossesConfig.NekhrazBossConfig config = WorldBossesConfig.INSTANCE.nekhraz;

        setAttributeBaseValue(Attributes.MAX_HEALTH, config.maxHealth);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, config.attackDamage);
        setAttributeBaseValue(Attributes.ARMOR, config.armor);
        setAttributeBaseValue(Attributes.FOLLOW_RANGE, config.followRange);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, config.movementSpeed);
        setAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);

        this.xpReward = config.xpReward;
        this.setHealth(this.getMaxHealth());
    }

    /**
     * An attribute the entity does not have comes back as null and is skipped without an error.
     */
    private void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = this.getAttribute(attribute);

        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    /**
     * Called only from the constructor, so a freshly spawned or reloaded boss always waits the
     * configured initial delay before its first cast of each skill.
     */
    private void resetSkillTimers() {
        WorldBossesConfig.NekhrazBossConfig config = WorldBossesConfig.INSTANCE.nekhraz;

        this.sandstormVeilCooldown = config.sandstormVeil.initialDelayTicks();
        this.burrowStrikeCooldown = config.burrowStrike.initialDelayTicks();
        this.ruinSpikesCooldown = config.ruinSpikes.initialDelayTicks();
    }

    /**
     * The order matters. Pending effects are aged before new casts are made, so an effect cast
     * this tick starts aging on the next tick. The phase is also updated first, so a cast made on
     * the tick the phase changes already uses the new multipliers.
     */
    @Override
    protected void serverTickSkills(ServerLevel serverLevel) {
        // A dying boss neither casts nor resolves pending effects. Anything still in the lists at
        // that point never fires.
        if (isDeadOrDying()) {
            return;
        }

        WorldBossesConfig.NekhrazBossConfig config = WorldBossesConfig.INSTANCE.nekhraz;
        updateRaidScaling(serverLevel, config, "Nekhraz");
        updateBossPhase(serverLevel, config);

        tickActiveSandstormVeils(serverLevel, config);
        tickActiveBurrowStrikes(serverLevel, config);
        tickActiveRuinSpikes(serverLevel, config);

        // A disabled skill's counter is frozen, not reset. If the skill is enabled again, it
        // resumes from the remaining count.
        if (config.sandstormVeil.enabled) {
            this.sandstormVeilCooldown--;

            if (this.sandstormVeilCooldown <= 0) {
                sandstormVeil(serverLevel, config);
                // Example: a base cooldown of 200 ticks with a phase 2 multiplier of 0.75 reloads
                // to 150 ticks. `adjustedCooldownTicks` never returns less than 20.
                this.sandstormVeilCooldown = adjustedCooldownTicks(config.sandstormVeil.cooldownTicks());
            }
        }

        if (config.burrowStrike.enabled) {
            this.burrowStrikeCooldown--;

            if (this.burrowStrikeCooldown <= 0) {
                burrowStrike(serverLevel, config);
                this.burrowStrikeCooldown = adjustedCooldownTicks(config.burrowStrike.cooldownTicks());
            }
        }

        if (config.ruinSpikes.enabled) {
            this.ruinSpikesCooldown--;

            if (this.ruinSpikesCooldown <= 0) {
                ruinSpikes(serverLevel, config);
                this.ruinSpikesCooldown = adjustedCooldownTicks(config.ruinSpikes.cooldownTicks());
            }
        }
    }

    /**
     * The veil is centered 0.2 blocks above the boss's position at the moment of casting. If the
     * boss moves during the warning, the veil stays where it was cast.
     */
    private void sandstormVeil(ServerLevel level, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        playDuneCastAnimation(level, ANIM_SANDSTORM_VEIL);
        WorldBossesConfig.SandstormVeilConfig config = bossConfig.sandstormVeil;
        Vec3 center = this.position().add(0.0D, 0.2D, 0.0D);
        activeSandstormVeils.add(new ActiveSandstormVeil(center, config.warningDelayTicks()));

        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.NEKHRAZ_SAND);
        // Ring density is a quarter of the phase-scaled particle count, with at least 24 points.
        // Example: a count of 96 at multiplier 1.5 gives 144, divided by 4 is 36 ring points.
        spawnSandRing(level, center, config.radius, Math.max(24, phaseParticleCount(config.particleCount) / 4), true);
        debugSkill(level, "Nekhraz starts Sandstorm Veil | radius=" + format(config.radius) + " | warningDelayTicks=" + config.warningDelayTicks() + " | center=" + format(center));
    }

    /**
     * Each tick ages each pending veil by one. The warning ring is redrawn on the first tick and
     * on every fifth tick. Once the veil's age reaches its delay, it detonates and is removed
     * through the iterator, so the list can be changed safely during the loop.
     */
    private void tickActiveSandstormVeils(ServerLevel level, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        if (activeSandstormVeils.isEmpty()) return;

        WorldBossesConfig.SandstormVeilConfig config = bossConfig.sandstormVeil;
        Iterator<ActiveSandstormVeil> iterator = activeSandstormVeils.iterator();

        while (iterator.hasNext()) {
            ActiveSandstormVeil veil = iterator.next();
            veil.age++;

            // With a delay of 40, rings appear at ages 1, 5, 10 … 40. The ring at age 40 is drawn
            // on the same tick as the detonation.
            if (veil.age % 5 == 0 || veil.age == 1) {
                spawnSandRing(level, veil.center, config.radius, Math.max(24, phaseParticleCount(config.particleCount) / 4), false);
            }

            // With a warning delay of 1 or less, the veil fires on its first aged tick, which is
            // the tick after the cast.
            if (veil.age < veil.warningDelayTicks) continue;

            triggerSandstormVeil(level, veil.center, bossConfig);
            iterator.remove();
        }
    }

    /**
     * Finds players with a box query (radius wide, 4 blocks tall, centered on the veil). It then
     * keeps only those whose feet lie within the radius in three dimensions, so the area hit is a
     * sphere cut off by the box at two blocks above and below the center.
     */
    private void triggerSandstormVeil(ServerLevel level, Vec3 center, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        WorldBossesConfig.SandstormVeilConfig config = bossConfig.sandstormVeil;
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.NEKHRAZ_SAND, config.radius);

        level.sendParticles(ParticleTypes.POOF,
                center.x, center.y + 1.0D, center.z,
                phaseParticleCount(config.particleCount), config.radius / 2.0D, 1.4D, config.radius / 2.0D, 0.12D);

        level.sendParticles(ParticleTypes.CLOUD,
                center.x, center.y + 0.8D, center.z,
                Math.max(20, phaseParticleCount(config.particleCount) / 2), config.radius / 2.2D, 0.55D, config.radius / 2.2D, 0.04D);

        int affected = 0;

        // Every player who passes both checks receives the same effects, and `affected` counts
        // them only for the debug line.
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(center, config.radius, 4.0D))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            if (player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }

            affected++;

            // A duration of zero or less skips the effect entirely. The amplifier for slowness
            // comes from the config, while weakness always uses level I (amplifier 0).
            if (config.slownessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.SLOWNESS,
                        secondsToTicks(config.slownessDurationSeconds),
                        config.slownessAmplifier
                ), this);
            }

            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.WEAKNESS,
                        secondsToTicks(config.weaknessDurationSeconds),
                        0
                ), this);
            }

            // Blindness and darkness are applied only when the boss-wide vision switch is on, and
            // each is skipped separately when its duration is zero or less.
            applyVisionEffects(
                    player,
                    bossConfig.enableVisionEffects,
                    config.blindnessDurationSeconds,
                    config.darknessDurationSeconds
            );

            recordParticipant(player);
        }

        debugSkill(level, "Sandstorm Veil detonates | radius=" + format(config.radius) + " | affectedPlayers=" + affected);
    }

    /**
     * Targets the current attack target if that is a valid player. This choice does not check the
     * skill radius. Only when there is no such target does it search for the nearest valid player
     * within `config.radius`.
     */
    private void burrowStrike(ServerLevel level, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        playDuneCastAnimation(level, ANIM_BURROW_STRIKE);
        WorldBossesConfig.BurrowStrikeConfig config = bossConfig.burrowStrike;
        Player target = getTarget() instanceof Player targetPlayer && isValidPlayerTarget(targetPlayer)
                ? targetPlayer
                : nearestValidPlayer(level, config.radius);

        // If no valid player is found, nothing is queued and the cooldown still reloads in
        // `serverTickSkills`, so the skill is spent.
        if (target == null) {
            debugSkill(level, "Nekhraz tried Burrow Strike, but no valid player target was inside radius=" + format(config.radius));
            return;
        }

        // The impact point is fixed at the target's position at cast time, raised 0.05 blocks. A
        // player who moves out of `hitRadius` before the delay ends is not hit.
        Vec3 destination = new Vec3(target.getX(), target.getY() + 0.05D, target.getZ());
        activeBurrowStrikes.add(new ActiveBurrowStrike(destination, config.warningDelayTicks()));

        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.NEKHRAZ_BURROW);
        spawnBurrowTelegraph(level, destination, config, true);
        debugSkill(level, "Nekhraz starts Burrow Strike | target=" + target.getName().getString() + " | destination=" + format(destination) + " | hitRadius=" + format(config.hitRadius) + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    /**
     * Works the same way as the veil ticker, but the warning is redrawn every fourth tick, plus on
     * the first tick.
     */
    private void tickActiveBurrowStrikes(ServerLevel level, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        if (activeBurrowStrikes.isEmpty()) return;

        WorldBossesConfig.BurrowStrikeConfig config = bossConfig.burrowStrike;
        Iterator<ActiveBurrowStrike> iterator = activeBurrowStrikes.iterator();

        while (iterator.hasNext()) {
            ActiveBurrowStrike strike = iterator.next();
            strike.age++;

            if (strike.age % 4 == 0 || strike.age == 1) {
                spawnBurrowTelegraph(level, strike.destination, config, false);
            }

            if (strike.age < strike.warningDelayTicks) continue;

            triggerBurrowStrike(level, strike.destination, bossConfig);
            iterator.remove();
        }
    }

    /**
     * Hits every valid player within `hitRadius` of the destination. Each one takes phase-scaled
     * damage, blindness if vision effects are on (never darkness), slowness at amplifier 1, and an
     * outward push.
     */
    private void triggerBurrowStrike(ServerLevel level, Vec3 destination, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        WorldBossesConfig.BurrowStrikeConfig config = bossConfig.burrowStrike;
        BossCombatFeedback.impact(level, destination, BossCombatFeedback.Cue.NEKHRAZ_BURROW, config.hitRadius);

        level.sendParticles(ParticleTypes.POOF,
                destination.x, destination.y + 0.4D, destination.z,
                phaseParticleCount(config.particleCount), config.hitRadius, 0.5D, config.hitRadius, 0.12D);

        level.sendParticles(ParticleTypes.CRIT,
                destination.x, destination.y + 0.7D, destination.z,
                Math.max(24, phaseParticleCount(config.particleCount) / 4), config.hitRadius * 0.7D, 0.35D, config.hitRadius * 0.7D, 0.1D);

        int affected = 0;

        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(destination, config.hitRadius, 4.0D))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            if (player.position().distanceToSqr(destination) > config.hitRadius * config.hitRadius) {
                continue;
            }

            affected++;
            // The damage is credited to this boss as a mob attack. Example: base 10 with a phase
            // multiplier of 1.25 and a raid multiplier of 1.5 gives 18.75.
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));

            applyVisionEffects(
                    player,
                    bossConfig.enableVisionEffects,
                    config.blindnessDurationSeconds,
                    0
            );

            if (config.slownessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.SLOWNESS,
                        secondsToTicks(config.slownessDurationSeconds),
                        1
                ), this);
            }

            // The push direction points from the impact center to the player's feet. A player
            // almost exactly on the center (squared length under 0.001) would give a zero vector,
            // so that case is replaced by +X before normalizing.
            Vec3 away = player.position().subtract(destination);
            if (away.lengthSqr() < 0.001D) {
                away = new Vec3(1.0D, 0.0D, 0.0D);
            }

            // The vector is normalized in three dimensions, but only its x and z parts are used,
            // with a fixed upward 0.35. Example: an offset of (3, 0, 4) at strength 2 pushes by
            // (1.2, 0.35, 1.6).
            Vec3 push = away.normalize().scale(config.knockbackStrength);
            player.push(push.x, 0.35D, push.z);

            recordParticipant(player);
        }

        debugSkill(level, "Burrow Strike impacts | hitRadius=" + format(config.hitRadius) + " | damage=" + format(phaseDamage(config.damage)) + " | affectedPlayers=" + affected);
    }

    /**
     * Players are picked with a plain box around the boss's bounding box grown by `radius`, with
     * no round-distance check. Each valid player gets at least one spike, even if
     * `spikesPerPlayer` is zero or less.
     */
    private void ruinSpikes(ServerLevel level, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        playDuneCastAnimation(level, ANIM_RUIN_SPIKES);
        WorldBossesConfig.RuinSpikesConfig config = bossConfig.ruinSpikes;
        int created = 0;

        for (Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(config.radius))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            Vec3 playerPos = player.position();

            for (int index = 0; index < Math.max(1, config.spikesPerPlayer); index++) {
                // Picks a random angle and a random distance up to the scatter radius, which is at
                // least 0.25. The distance is uniform, so impact points cluster toward the
                // player's position.
                double angle = RANDOM.nextDouble() * Math.PI * 2.0D;
                double distance = RANDOM.nextDouble() * Math.max(0.25D, config.scatterRadius);
                Vec3 destination = new Vec3(
                        playerPos.x + Math.cos(angle) * distance,
                        playerPos.y + 0.05D,
                        playerPos.z + Math.sin(angle) * distance
                );

                activeRuinSpikes.add(new ActiveRuinSpike(destination, config.warningDelayTicks()));
                spawnSpikeTelegraph(level, destination, config, true);
                created++;
            }
        }

        // The cast sound and visual cue play only when at least one spike was queued. The debug
        // line is written either way.
        if (created > 0) {
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.NEKHRAZ_SPIKE);
        }

        debugSkill(level, "Nekhraz starts Ruin Spikes | createdSpikes=" + created + " | radius=" + format(config.radius) + " | hitRadius=" + format(config.hitRadius) + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    /**
     * Works the same way as the burrow ticker: the warning is redrawn on the first tick and every
     * fourth tick, then the spike erupts and is removed.
     */
    private void tickActiveRuinSpikes(ServerLevel level, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        if (activeRuinSpikes.isEmpty()) return;

        WorldBossesConfig.RuinSpikesConfig config = bossConfig.ruinSpikes;
        Iterator<ActiveRuinSpike> iterator = activeRuinSpikes.iterator();

        while (iterator.hasNext()) {
            ActiveRuinSpike spike = iterator.next();
            spike.age++;

            if (spike.age % 4 == 0 || spike.age == 1) {
                spawnSpikeTelegraph(level, spike.destination, config, false);
            }

            if (spike.age < spike.warningDelayTicks) continue;

            triggerRuinSpike(level, spike.destination, bossConfig);
            iterator.remove();
        }
    }

    /**
     * Uses the same sphere-within-box hit test as the other skills. It deals phase-scaled damage
     * and applies weakness I. Spikes that overlap can hit the same player more than once.
     */
    private void triggerRuinSpike(ServerLevel level, Vec3 destination, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        WorldBossesConfig.RuinSpikesConfig config = bossConfig.ruinSpikes;
        BossCombatFeedback.impact(level, destination, BossCombatFeedback.Cue.NEKHRAZ_SPIKE, config.hitRadius);

        level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                destination.x, destination.y + 0.9D, destination.z,
                Math.max(16, phaseParticleCount(config.particleCount) / 4), config.hitRadius * 0.55D, 0.55D, config.hitRadius * 0.55D, 0.02D);

        level.sendParticles(ParticleTypes.POOF,
                destination.x, destination.y + 0.25D, destination.z,
                Math.max(22, phaseParticleCount(config.particleCount) / 3), config.hitRadius * 0.7D, 0.25D, config.hitRadius * 0.7D, 0.08D);

        int affected = 0;

        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(destination, config.hitRadius, 4.0D))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            if (player.position().distanceToSqr(destination) > config.hitRadius * config.hitRadius) {
                continue;
            }

            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));

            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.WEAKNESS,
                        secondsToTicks(config.weaknessDurationSeconds),
                        0
                ), this);
            }

            recordParticipant(player);
        }

        debugSkill(level, "Ruin Spike erupts | hitRadius=" + format(config.hitRadius) + " | damage=" + format(phaseDamage(config.damage)) + " | affectedPlayers=" + affected);
    }

    /**
     * Players are first found by a box around the bounding box and then filtered by squared
     * distance to the boss. Because the comparison is strict, the first player found wins a tie.
     * Returns null when no player qualifies.
     */
    private Player nearestValidPlayer(ServerLevel level, double radius) {
        double radiusSqr = radius * radius;
        Player nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        for (Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius))) {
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
     * Turning phases off returns the boss to phase 1 with a yellow bar, but only when it was not
     * already in phase 1, so the bar is not reset every tick.
     */
    private void updateBossPhase(ServerLevel level, WorldBossesConfig.NekhrazBossConfig bossConfig) {
        WorldBossesConfig.PhaseConfig phases = bossConfig.phases;

        if (phases == null || !phases.enabled) {
            if (currentPhase != 1) {
                currentPhase = 1;
                setBossBarColor(parseBossBarColor("YELLOW"));
            }
            return;
        }

        // A max health of zero or less is treated as 100% to avoid dividing by zero. Example: 450
        // of 1000 health is 45%. With thresholds of 60 and 30, that gives phase 2.
        double healthPercent = this.getMaxHealth() <= 0.0F ? 100.0D : (this.getHealth() / this.getMaxHealth()) * 100.0D;
        int nextPhase = 1;

        // Phase 3 is checked first, so a low enough health value skips straight from phase 1 to 3
        // with a single phase-change event.
        if (healthPercent <= phases.phase3HealthPercent) {
            nextPhase = 3;
        } else if (healthPercent <= phases.phase2HealthPercent) {
            nextPhase = 2;
        }

        // Phases only go up. Healing above a threshold does not return the boss to an earlier
        // phase.
        if (nextPhase > currentPhase) {
            currentPhase = nextPhase;
            onPhaseChanged(level, phases, healthPercent);
        }
    }

    /**
     * Runs once per phase increase, after `currentPhase` has been updated. The bar color, roar
     * animation, particles, message and debug output all reflect the new phase.
     */
    private void onPhaseChanged(ServerLevel level, WorldBossesConfig.PhaseConfig phases, double healthPercent) {
        setBossBarColor(phaseBossBarColor(phases));
        triggerAnim("Action", "phase_roar");
        BossCombatFeedback.phaseShift(level, this, BossCombatFeedback.Cue.NEKHRAZ_SAND, currentPhase);

        int particleCount = Math.max(24, phases.phaseChangeParticles);
        level.sendParticles(ParticleTypes.POOF,
                this.getX(), this.getY() + 1.4D, this.getZ(),
                particleCount, 2.6D, 1.0D, 2.6D, 0.1D);

        level.sendParticles(ParticleTypes.CLOUD,
                this.getX(), this.getY() + 0.8D, this.getZ(),
                Math.max(20, particleCount / 2), 2.0D, 0.4D, 2.0D, 0.04D);

        // Any phase other than 2 uses the phase 3 message. Only phases 2 and 3 ever reach this
        // method.
        String text = currentPhase == 2 ? phases.phase2Message : phases.phase3Message;

        // Both the per-boss config flag and the global message setting must allow it before
        // anything is broadcast.
        if (phases.announcePhaseChanges && ModMessages.phaseMessages()) {
            broadcastPhaseMessage(level, text, currentPhase == 2 ? ChatFormatting.GOLD : ChatFormatting.RED, phases.phaseBroadcastRadius);
        }

        debugSkill(level, "Nekhraz phase changed | phase=" + currentPhase + " | healthPercent=" + format(healthPercent) + " | bossBarColor=" + phaseBossBarColor(phases).name() + " | cooldownMultiplier=" + format(phaseCooldownMultiplier()) + " | damageMultiplier=" + format(phaseDamageMultiplier()));
    }

    /**
     * Sends the message only to players in this boss's level whose squared distance is within
     * `radius` squared.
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
     * Matching ignores surrounding spaces and letter case, using the root locale so the result
     * does not depend on the server's language. For example, " red " becomes RED. A null value or
     * an unknown name falls back to YELLOW.
     */
    private BossEvent.BossBarColor parseBossBarColor(String value) {
        if (value == null) {
            return BossEvent.BossBarColor.YELLOW;
        }

        try {
            return BossEvent.BossBarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return BossEvent.BossBarColor.YELLOW;
        }
    }

    /**
     * The multiplied cooldown is rounded, then kept at 20 ticks or more. Example: a base of 20 at
     * multiplier 0.5 gives 10, which is raised to 20.
     */
    private int adjustedCooldownTicks(int baseTicks) {
        return Math.max(20, (int) Math.round(baseTicks * phaseCooldownMultiplier()));
    }

    private float phaseDamage(float baseDamage) {
        return (float) (baseDamage * phaseDamageMultiplier() * raidDamageMultiplier());
    }

    /**
     * Rounds the scaled count and keeps it at 1 or more, so a multiplier of zero still emits a
     * single particle.
     */
    private int phaseParticleCount(int baseCount) {
        return Math.max(1, (int) Math.round(baseCount * phaseParticleMultiplier()));
    }

    /**
     * Phase 1, disabled phases and a missing phase config all give 1.0. The damage and particle
     * multipliers below follow the same pattern.
     */
    private double phaseCooldownMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.nekhraz.phases;

        if (phases == null || !phases.enabled) {
            return 1.0D;
        }

        if (currentPhase >= 3) return phases.phase3CooldownMultiplier;
        if (currentPhase == 2) return phases.phase2CooldownMultiplier;

        return 1.0D;
    }

    private double phaseDamageMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.nekhraz.phases;

        if (phases == null || !phases.enabled) {
            return 1.0D;
        }

        if (currentPhase >= 3) return phases.phase3DamageMultiplier;
        if (currentPhase == 2) return phases.phase2DamageMultiplier;

        return 1.0D;
    }

    private double phaseParticleMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.nekhraz.phases;

        if (phases == null || !phases.enabled) {
            return 1.0D;
        }

        if (currentPhase >= 3) return phases.phase3ParticleMultiplier;
        if (currentPhase == 2) return phases.phase2ParticleMultiplier;

        return 1.0D;
    }

    /**
     * Draws an outer poof ring at the full radius and an inner cloud ring at 55% of it (at least
     * 1.2 blocks), with half as many points (at least 16). The `initial` flag adds extra bursts
     * only for the cast.
     */
    private void spawnSandRing(ServerLevel level, Vec3 center, double radius, int points, boolean initial) {
        spawnParticleRing(level, ParticleTypes.POOF, center, radius, points, 0.15D, 0.025D);
        spawnParticleRing(level, ParticleTypes.CLOUD, center, Math.max(1.2D, radius * 0.55D), Math.max(16, points / 2), 0.55D, 0.03D);

        if (initial) {
            level.sendParticles(ParticleTypes.CLOUD,
                    center.x, center.y + 0.75D, center.z,
                    Math.max(28, points / 2), 1.4D, 0.45D, 1.4D, 0.06D);

            level.sendParticles(ParticleTypes.POOF,
                    center.x, center.y + 0.25D, center.z,
                    Math.max(18, points / 3), radius * 0.35D, 0.18D, radius * 0.35D, 0.04D);
        }
    }

    /**
     * Redraws the burrow warning. The first ring is scaled with the phase, the inner crit ring
     * always has 14 points, and the scattered crits are denser on the cast (24) than on later
     * redraws (9).
     */
    private void spawnBurrowTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.BurrowStrikeConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.POOF, center, config.hitRadius, Math.max(24, phaseParticleCount(config.particleCount) / 4), 0.10D, 0.025D);
        spawnParticleRing(level, ParticleTypes.CRIT, center, Math.max(0.65D, config.hitRadius * 0.55D), 14, 0.45D, 0.02D);

        level.sendParticles(ParticleTypes.CRIT,
                center.x, center.y + 0.25D, center.z,
                initial ? 24 : 9, config.hitRadius * 0.45D, 0.10D, config.hitRadius * 0.45D, 0.05D);

        if (initial) {
            level.sendParticles(ParticleTypes.CLOUD,
                    center.x, center.y + 0.35D, center.z,
                    18, config.hitRadius * 0.60D, 0.18D, config.hitRadius * 0.60D, 0.06D);
        }
    }

    /**
     * The spike ring uses an eighth of the phase-scaled count, with at least 14 points. The
     * angry-villager particles are drawn with zero speed, so they stay in place.
     */
    private void spawnSpikeTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.RuinSpikesConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.ANGRY_VILLAGER, center, config.hitRadius, Math.max(14, phaseParticleCount(config.particleCount) / 8), 0.10D, 0.0D);

        if (initial) {
            level.sendParticles(ParticleTypes.POOF,
                    center.x, center.y + 0.16D, center.z,
                    8, config.hitRadius * 0.35D, 0.08D, config.hitRadius * 0.35D, 0.03D);
        }
    }

    /**
     * Triggers the named action animation and a fixed burst of particles at the boss's feet. This
     * burst is shared by all three skills and is not affected by the phase multiplier.
     */
    private void playDuneCastAnimation(ServerLevel level, String animation) {
        triggerAnim("Action", animation);
        level.sendParticles(ParticleTypes.POOF,
                this.getX(), this.getY() + 0.65D, this.getZ(),
                22, 0.85D, 0.25D, 0.85D, 0.06D);
        level.sendParticles(ParticleTypes.CLOUD,
                this.getX(), this.getY() + 1.25D, this.getZ(),
                14, 0.65D, 0.35D, 0.65D, 0.04D);
        level.sendParticles(ParticleTypes.CRIT,
                this.getX(), this.getY() + 0.30D, this.getZ(),
                8, 0.75D, 0.10D, 0.75D, 0.02D);
    }

    /**
     * Places points evenly around a horizontal circle, one particle per point. Example: 4 points
     * land at 0°, 90°, 180° and 270°. With 0 points, nothing is drawn.
     */
    private void spawnParticleRing(ServerLevel level, SimpleParticleType particleType, Vec3 center, double radius, int points, double yOffset, double speed) {
        for (int index = 0; index < points; index++) {
            double angle = (Math.PI * 2.0D * index) / points;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;

            level.sendParticles(particleType,
                    x, center.y + yOffset, z,
                    1, 0.02D, 0.02D, 0.02D, speed);
        }
    }

    /**
     * The box is 2 × radius wide on x and z and `height` tall, centered on the point. Callers then
     * apply the round distance check.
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

    private void applyVisionEffects(Player player, boolean enabled, int blindnessSeconds, int darknessSeconds) {
        if (!enabled) {
            return;
        }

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

    /**
     * Both overloads use the root locale and two decimals, so debug output always uses a dot as
     * the decimal separator.
     */
    private String format(Vec3 vec) {
        return "(" + format(vec.x) + ", " + format(vec.y) + ", " + format(vec.z) + ")";
    }

    private String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Converts seconds at 20 ticks per second, never going below one tick.
     */
    private int secondsToTicks(int seconds) {
        return Math.max(1, seconds * 20);
    }

    /**
     * One queued veil. `age` counts the server ticks it has been aged since the cast, and the veil
     * fires when `age` reaches `warningDelayTicks`.
     */
    private static class ActiveSandstormVeil {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveSandstormVeil(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    private static class ActiveBurrowStrike {
        private final Vec3 destination;
        private final int warningDelayTicks;
        private int age;

        private ActiveBurrowStrike(Vec3 destination, int warningDelayTicks) {
            this.destination = destination;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    private static class ActiveRuinSpike {
        private final Vec3 destination;
        private final int warningDelayTicks;
        private int age;

        private ActiveRuinSpike(Vec3 destination, int warningDelayTicks) {
            this.destination = destination;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * Only the phase is written here. After a reload, cooldowns start from their initial delays
     * again (through the constructor), and pending effects are gone.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("phase", currentPhase);
    }

    /**
     * A missing "phase" key means phase 1. The bar is recolored to match the loaded phase, because
     * the constructor had set it to the phase 1 color.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        currentPhase = input.getIntOr("phase", 1);
        setBossBarColor(phaseBossBarColor(WorldBossesConfig.INSTANCE.nekhraz.phases));
    }

    @Override public Item elementRewardItem() { return ModItems.DUNE_ELEMENT; }
    @Override public Item raidCacheItem() { return ModItems.DUNE_RAID_CACHE; }
    @Override public String advancementId() { return "worldbosses:dune_devourer"; }
}
