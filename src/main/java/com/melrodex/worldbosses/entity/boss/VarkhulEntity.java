/*
 * Runs a fire-themed world boss whose server-side behaviour is four timed area skills plus three
 * health phases. Each tick serverTickSkills updates raid scaling and the phase, advances every
 * pending skill instance, then counts down four cooldowns and casts any skill that reaches zero. A
 * cast plays its animation and warning particles and queues an Active* record. Its tick method
 * ages that record, redraws the warning and applies damage once the warning delay has passed. The
 * current phase scales damage, cooldowns and particle counts through helpers that re-read the
 * global config on every call, and only the phase is written to save data.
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
 * Skill lists and cooldown counters are changed after construction only by serverTickSkills and
 * the methods it calls, so all skill timing runs on the server tick.
 */
public class VarkhulEntity extends WorldBossEntity {

    /**
     * Each of these names is both registered with actionController and passed to triggerAnim by
     * the matching cast, so both uses share one constant.
     */
    private static final String ANIM_MOLTEN_CLEAVE = "molten_cleave";
    private static final String ANIM_LAVA_ERUPTION = "lava_eruption";
    private static final String ANIM_HELLCHAIN_PULL = "hellchain_pull";
    private static final String ANIM_FLAME_PRISON = "flame_prison";
    /**
     * Reference speed handed to speedScaledMovementController when the movement controller is
     * built.
     */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.1375D;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(this.speedScaledMovementController(WALK_CYCLE_BLOCKS_PER_TICK));
        controllers.add(this.actionController(ANIM_MOLTEN_CLEAVE, ANIM_LAVA_ERUPTION, ANIM_HELLCHAIN_PULL, ANIM_FLAME_PRISON));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The swipe is triggered after super's attack whether or not it landed; only the returned
        // flag reports the hit.
        boolean hit = super.doHurtTarget(level, target);
        this.triggerMeleeSwipe();
        return hit;
    }

    @Override
    protected int deathAnimationTicks() {
        // 60 ticks is three seconds at the standard 20 ticks per second.
        return 60;
    }

    /**
     * Ranges from 1 to 3. updateBossPhase only raises it, except when phases are disabled, which
     * resets it to 1; it is also restored from save data.
     */
    private int currentPhase = 1;

    /**
     * Skills waiting out their warning or still active, one record per cast (one per player for
     * Lava Eruption). Each list is owned by its tick method, which removes records through an
     * iterator once they finish.
     */
    private final List<ActiveMoltenCleave> activeMoltenCleaves = new ArrayList<>();
    private final List<ActiveLavaEruption> activeLavaEruptions = new ArrayList<>();
    private final List<ActiveHellchainPull> activeHellchainPulls = new ArrayList<>();
    private final List<ActiveFlamePrison> activeFlamePrisons = new ArrayList<>();

    /**
     * Ticks left until each skill casts. A counter only moves while its skill is enabled, so a
     * disabled skill's counter stays frozen at its last value.
     */
    private int moltenCleaveCooldown;
    private int lavaEruptionCooldown;
    private int hellchainPullCooldown;
    private int flamePrisonCooldown;

    public VarkhulEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level,
                Component.translatable("entity.worldbosses.varkhul"),
                BossEvent.BossBarColor.RED);

        // Base values are applied after super's setup so the config values replace the defaults,
        // and full health is set here as well; the skill timers are then reset to their initial
        // delays.
        this.applyConfigAttributes();
        this.resetSkillTimers();
        // Overrides the RED passed to super with the configured phase 1 colour, which
        // parseBossBarColor turns back into RED if the text is missing or unknown.
        this.setBossBarColor(parseBossBarColor(WorldBossesConfig.INSTANCE.varkhul.phases.phase1BossBarColor));
    }

    /**
     * Builds the attribute defaults from the same config fields that applyConfigAttributes later
     * writes onto each instance.
     */
    public static AttributeSupplier.Builder createAttributes() {
        WorldBossesConfig.VarkhulBossConfig config = WorldBossesConfig.INSTANCE.varkhul;

        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, config.maxHealth)
                .add(Attributes.ATTACK_DAMAGE, config.attackDamage)
                .add(Attributes.ARMOR, config.armor)
                .add(Attributes.FOLLOW_RANGE, config.followRange)
                .add(Attributes.MOVEMENT_SPEED, config.movementSpeed)
                .add(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
    }

    private void applyConfigAttributes() {
        WorldBossesConfig.VarkhulBossConfig config = WorldBossesConfig.INSTANCE.varkhul;

        // setAttributeBaseValue skips any attribute the entity lacks, so a missing attribute
        // leaves no trace instead of throwing.
        this.setAttributeBaseValue(Attributes.MAX_HEALTH, config.maxHealth);
        this.setAttributeBaseValue(Attributes.ATTACK_DAMAGE, config.attackDamage);
        this.setAttributeBaseValue(Attributes.ARMOR, config.armor);
        this.setAttributeBaseValue(Attributes.FOLLOW_RANGE, config.followRange);
        this.setAttributeBaseValue(Attributes.MOVEMENT_SPEED, config.movementSpeed);
        this.setAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);

        this.xpReward = config.xpReward;
        // Health is set only after MAX_HEALTH changes, so a new boss always starts at the
        // configured maximum, not the old default.
        this.setHealth(this.getMaxHealth());
    }

    /**
     * Writes a base value only when getAttribute returns an instance; a null instance is skipped
     * silently.
     */
    private void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = this.getAttribute(attribute);

        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    private void resetSkillTimers() {
        WorldBossesConfig.VarkhulBossConfig config = WorldBossesConfig.INSTANCE.varkhul;

        // Every skill waits its own initialDelayTicks before the first cast; later casts use the
        // phase-adjusted cooldowns instead.
        this.moltenCleaveCooldown = config.moltenCleave.initialDelayTicks();
        this.lavaEruptionCooldown = config.lavaEruption.initialDelayTicks();
        this.hellchainPullCooldown = config.hellchainPull.initialDelayTicks();
        this.flamePrisonCooldown = config.flamePrison.initialDelayTicks();
    }

    @Override
    protected void serverTickSkills(ServerLevel serverLevel) {
        // While dead or dying nothing advances, so pending cleaves, eruptions, pulls and prisons
        // never go off after death.
        if (this.isDeadOrDying()) {
            return;
        }

        WorldBossesConfig.VarkhulBossConfig config = WorldBossesConfig.INSTANCE.varkhul;

        // Raid scaling and phase are updated before any damage, so damage this tick already uses
        // the new multipliers.
        updateRaidScaling(serverLevel, config, "Varkhul");
        updateBossPhase(serverLevel, config);

        // Pending skills tick before new casts, so a record queued below is first aged on the next
        // tick and reaches age 1 there.
        this.tickActiveMoltenCleaves(serverLevel, config);
        this.tickActiveLavaEruptions(serverLevel, config);
        this.tickActiveHellchainPulls(serverLevel, config);
        this.tickActiveFlamePrisons(serverLevel, config);

        // The counter is decremented before the test: an initial delay of 1 casts on the first
        // tick, and after a reset to 200 the next cast comes 200 ticks later.
        if (config.moltenCleave.enabled && --this.moltenCleaveCooldown <= 0) {
            this.moltenCleave(serverLevel, config);
            // The stored cooldown comes from the current phase, so a phase change affects only the
            // wait after the next cast.
            this.moltenCleaveCooldown = adjustedCooldownTicks(config.moltenCleave.cooldownTicks());
        }

        if (config.lavaEruption.enabled && --this.lavaEruptionCooldown <= 0) {
            this.lavaEruption(serverLevel, config);
            this.lavaEruptionCooldown = adjustedCooldownTicks(config.lavaEruption.cooldownTicks());
        }

        if (config.hellchainPull.enabled && --this.hellchainPullCooldown <= 0) {
            this.hellchainPull(serverLevel, config);
            this.hellchainPullCooldown = adjustedCooldownTicks(config.hellchainPull.cooldownTicks());
        }

        if (config.flamePrison.enabled && --this.flamePrisonCooldown <= 0) {
            this.flamePrison(serverLevel, config);
            this.flamePrisonCooldown = adjustedCooldownTicks(config.flamePrison.cooldownTicks());
        }
    }

    private void moltenCleave(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        playCastAnimation(level, ANIM_MOLTEN_CLEAVE);
        WorldBossesConfig.MoltenCleaveConfig config = bossConfig.moltenCleave;

        // The origin and direction are fixed at cast time, so the cleave lands where the boss
        // stood then even if it has moved since.
        Vec3 origin = this.position().add(0.0D, 0.35D, 0.0D);
        Vec3 direction = this.getLookAngle();

        if (this.getTarget() != null) {
            // Aiming at the target overrides the look angle; the vector is left unnormalised here
            // because horizontal() flattens and normalises it.
            direction = this.getTarget().position().subtract(this.position());
        }

        // A target straight above or below gives a near-zero horizontal vector, which horizontal()
        // replaces with +X.
        direction = horizontal(direction);

        activeMoltenCleaves.add(new ActiveMoltenCleave(origin, direction, config.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.VARKHUL_CLEAVE);

        // The telegraph with initial true also spawns the lava burst at the origin; later redraws
        // from the tick method pass false.
        spawnCleaveTelegraph(level, origin, direction, config, true);

        debugSkill(level,
                "Varkhul starts Molten Cleave | range=" + format(config.radius)
                        + " | coneAngleDegrees=" + format(config.coneAngleDegrees)
                        + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveMoltenCleaves(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        if (activeMoltenCleaves.isEmpty()) {
            return;
        }

        WorldBossesConfig.MoltenCleaveConfig config = bossConfig.moltenCleave;
        Iterator<ActiveMoltenCleave> iterator = activeMoltenCleaves.iterator();

        while (iterator.hasNext()) {
            ActiveMoltenCleave cleave = iterator.next();
            cleave.age++;

            // The cone is redrawn on the first tick and every fourth one; with a warning delay of
            // 20 that is ages 1, 4, 8, 12, 16 and 20, the last just before the hit.
            if (cleave.age % 4 == 0 || cleave.age == 1) {
                spawnCleaveTelegraph(level, cleave.origin, cleave.direction, config, false);
            }

            // Once age reaches warningDelayTicks the cleave fires and is removed; a delay of 0 or
            // 1 makes it fire on its first tick.
            if (cleave.age < cleave.warningDelayTicks) {
                continue;
            }

            triggerMoltenCleave(level, cleave.origin, cleave.direction, bossConfig);
            iterator.remove();
        }
    }

    private void triggerMoltenCleave(ServerLevel level, Vec3 origin, Vec3 direction, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        WorldBossesConfig.MoltenCleaveConfig config = bossConfig.moltenCleave;
        BossCombatFeedback.impact(level, origin, BossCombatFeedback.Cue.VARKHUL_CLEAVE, config.radius);

        level.sendParticles(
                ParticleTypes.FLAME,
                origin.x,
                origin.y + 0.8D,
                origin.z,
                phaseParticleCount(config.particleCount),
                config.radius / 2.0D,
                0.65D,
                config.radius / 2.0D,
                0.12D
        );

        level.sendParticles(
                ParticleTypes.LAVA,
                origin.x,
                origin.y + 0.6D,
                origin.z,
                Math.max(16, phaseParticleCount(config.particleCount) / 4),
                config.radius / 2.8D,
                0.30D,
                config.radius / 2.8D,
                0.02D
        );

        // The square box only narrows the search to 5 blocks of height around the origin;
        // isInsideCone then makes the real range and angle test.
        AABB box = boxAround(origin, config.radius, 5.0D);
        int affected = 0;

        for (Player player : level.getEntitiesOfClass(Player.class, box)) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            if (!isInsideCone(player.position(), origin, direction, config.radius, config.coneAngleDegrees)) {
                continue;
            }

            affected++;
            // Damage is scaled by both the phase and the raid multipliers on the tick of impact,
            // not at cast time.
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            ignite(player, config.fireSeconds);

            // Weakness at amplifier 0 is level I, applied only when a positive duration is
            // configured.
            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.WEAKNESS,
                        secondsToTicks(config.weaknessDurationSeconds),
                        0
                ), this);
            }

            // The cleave can blind but never darkens; darkness is passed as 0.
            applyVisionEffects(player, bossConfig.enableVisionEffects, config.blindnessDurationSeconds, 0);
            recordParticipant(player);
        }

        debugSkill(level,
                "Molten Cleave impacts | affectedPlayers=" + affected
                        + " | damage=" + format(phaseDamage(config.damage)));
    }

    private void lavaEruption(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        playCastAnimation(level, ANIM_LAVA_ERUPTION);
        WorldBossesConfig.LavaEruptionConfig config = bossConfig.lavaEruption;
        // The search area is the bounding box grown by radius on every side, a box and not a
        // sphere, so players near its corners still get a marker.
        AABB box = this.getBoundingBox().inflate(config.radius);
        int created = 0;

        for (Player player : level.getEntitiesOfClass(Player.class, box)) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            // Each marker sits at the player's feet at cast time plus 0.05; a player who moves
            // away before the delay ends escapes the hit.
            Vec3 destination = new Vec3(player.getX(), player.getY() + 0.05D, player.getZ());
            activeLavaEruptions.add(new ActiveLavaEruption(destination, config.warningDelayTicks()));
            spawnLavaTelegraph(level, destination, config, true);
            created++;
        }

        // The cast sound and feedback fire only when at least one marker was made, though the
        // animation above has already played either way.
        if (created > 0) {
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.VARKHUL_ERUPTION);
        }

        debugSkill(level,
                "Varkhul starts Lava Eruption | markers=" + created
                        + " | hitRadius=" + format(config.hitRadius)
                        + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveLavaEruptions(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        if (activeLavaEruptions.isEmpty()) {
            return;
        }

        WorldBossesConfig.LavaEruptionConfig config = bossConfig.lavaEruption;
        Iterator<ActiveLavaEruption> iterator = activeLavaEruptions.iterator();

        while (iterator.hasNext()) {
            ActiveLavaEruption eruption = iterator.next();
            eruption.age++;

            // Same cadence as the cleave: warning rings on the first tick and every fourth, then
            // impact once age reaches the delay.
            if (eruption.age % 4 == 0 || eruption.age == 1) {
                spawnLavaTelegraph(level, eruption.destination, config, false);
            }

            if (eruption.age < eruption.warningDelayTicks) {
                continue;
            }

            triggerLavaEruption(level, eruption.destination, bossConfig);
            iterator.remove();
        }
    }

    private void triggerLavaEruption(ServerLevel level, Vec3 destination, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        WorldBossesConfig.LavaEruptionConfig config = bossConfig.lavaEruption;
        BossCombatFeedback.impact(level, destination, BossCombatFeedback.Cue.VARKHUL_ERUPTION, config.hitRadius);

        // Lava count is half the phase-scaled particle count, with a minimum of 25.
        level.sendParticles(
                ParticleTypes.LAVA,
                destination.x,
                destination.y + 0.4D,
                destination.z,
                Math.max(25, phaseParticleCount(config.particleCount) / 2),
                config.hitRadius * 0.45D,
                0.35D,
                config.hitRadius * 0.45D,
                0.04D
        );

        level.sendParticles(
                ParticleTypes.FLAME,
                destination.x,
                destination.y + 0.8D,
                destination.z,
                phaseParticleCount(config.particleCount),
                config.hitRadius * 0.65D,
                0.90D,
                config.hitRadius * 0.65D,
                0.12D
        );

        AABB box = boxAround(destination, config.hitRadius, 5.0D);
        int affected = 0;

        for (Player player : level.getEntitiesOfClass(Player.class, box)) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            // The final test is a 3D sphere of hitRadius around the marker; a player standing
            // inside two overlapping markers is damaged once by each.
            if (player.position().distanceToSqr(destination) > config.hitRadius * config.hitRadius) {
                continue;
            }

            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            ignite(player, config.fireSeconds);
            // Eruptions only cause darkness, never blindness, and only when vision effects are
            // enabled.
            applyVisionEffects(player, bossConfig.enableVisionEffects, 0, config.darknessDurationSeconds);
            recordParticipant(player);
        }

        debugSkill(level,
                "Lava Eruption impacts | affectedPlayers=" + affected
                        + " | damage=" + format(phaseDamage(config.damage)));
    }

    private void hellchainPull(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        playCastAnimation(level, ANIM_HELLCHAIN_PULL);
        WorldBossesConfig.HellchainPullConfig config = bossConfig.hellchainPull;

        // The current target is kept if it is a valid player; otherwise the nearest valid player
        // within radius is chosen, which may be none.
        Player target = this.getTarget() instanceof Player player && this.isValidPlayerTarget(player)
                ? player
                : this.nearestValidPlayer(level, config.radius);

        if (target == null) {
            debugSkill(level, "Varkhul tried Hellchain Pull, but no valid player target was inside radius=" + format(config.radius));
            return;
        }

        // The target is stored by UUID and looked up again every tick, so the pull follows the
        // same player wherever they move.
        activeHellchainPulls.add(new ActiveHellchainPull(target.getUUID(), config.warningDelayTicks()));
        spawnChainTelegraph(level, target.position(), config, true);
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.VARKHUL_CHAIN);

        debugSkill(level,
                "Varkhul starts Hellchain Pull | target=" + target.getName().getString()
                        + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveHellchainPulls(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        if (activeHellchainPulls.isEmpty()) {
            return;
        }

        WorldBossesConfig.HellchainPullConfig config = bossConfig.hellchainPull;
        Iterator<ActiveHellchainPull> iterator = activeHellchainPulls.iterator();

        while (iterator.hasNext()) {
            ActiveHellchainPull pull = iterator.next();
            // The player is looked up again each tick by UUID from the stored id.
            Player target = level.getPlayerByUUID(pull.targetId);

            // If the looked-up player fails isValidPlayerTarget the pull is dropped with no damage
            // and no final yank.
            if (!isValidPlayerTarget(target)) {
                iterator.remove();
                continue;
            }

            pull.age++;

            // The chain trail and target marker are redrawn on the first tick and every second
            // one, drawn toward the boss's current position.
            if (pull.age % 2 == 0 || pull.age == 1) {
                spawnChainTrail(level, target.position(), this.position(), config);
                spawnChainTelegraph(level, target.position(), config, false);
            }

            // With pullDuringTelegraph on, every sixth tick nudges the player toward the boss with
            // prePullStrength and a small 0.08 lift.
            if (config.pullDuringTelegraph && pull.age % 6 == 0) {
                pullTargetToward(level, target, this.position(), config.prePullStrength, 0.08D);
            }

            if (pull.age < pull.warningDelayTicks) {
                continue;
            }

            triggerHellchainPull(level, target, bossConfig);
            iterator.remove();
        }
    }

    private void triggerHellchainPull(ServerLevel level, Player target, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        WorldBossesConfig.HellchainPullConfig config = bossConfig.hellchainPull;

        // The pull vector is normalised in 3D, so height difference shortens the horizontal push:
        // a boss 3 across and 4 up gives (0.6, 0.8), and strength 1.5 pushes 0.9 horizontally.
        Vec3 toBoss = this.position().subtract(target.position());

        // When player and boss coincide there is no direction, so only the fixed 0.22 vertical
        // push is applied.
        if (toBoss.lengthSqr() < 0.001D) {
            toBoss = Vec3.ZERO;
        } else {
            toBoss = toBoss.normalize().scale(config.pullStrength);
        }

        target.push(toBoss.x, 0.22D, toBoss.z);
        spawnChainTrail(level, target.position(), this.position(), config);
        spawnInfernalChainImpact(level, target.position(), config);
        BossCombatFeedback.impact(level, target.position(), BossCombatFeedback.Cue.VARKHUL_CHAIN, 1.8D);
        // The push comes before the damage, so knockback from the hurt call adds to the pull
        // instead of being replaced.
        target.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));

        if (config.slownessDurationSeconds > 0) {
            // Amplifier 1 makes this Slowness II, applied only for a positive duration.
            target.addEffect(new MobEffectInstance(
                    MobEffects.SLOWNESS,
                    secondsToTicks(config.slownessDurationSeconds),
                    1
            ), this);
        }

        ignite(target, config.fireSeconds);
        recordParticipant(target);

        level.sendParticles(
                ParticleTypes.FLAME,
                target.getX(),
                target.getY() + 1.0D,
                target.getZ(),
                phaseParticleCount(config.particleCount),
                0.55D,
                0.90D,
                0.55D,
                0.10D
        );

        level.sendParticles(
                ParticleTypes.LAVA,
                target.getX(),
                target.getY() + 0.4D,
                target.getZ(),
                Math.max(12, phaseParticleCount(config.particleCount) / 5),
                0.45D,
                0.25D,
                0.45D,
                0.03D
        );

        debugSkill(level,
                "Hellchain Pull impacts | target=" + target.getName().getString()
                        + " | damage=" + format(phaseDamage(config.damage)));
    }

    private void flamePrison(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        WorldBossesConfig.FlamePrisonConfig config = bossConfig.flamePrison;

        // The fallback search reaches 18 blocks past the prison radius, so Flame Prison can pick a
        // farther player than Hellchain Pull does.
        Player target = this.getTarget() instanceof Player player && this.isValidPlayerTarget(player)
                ? player
                : this.nearestValidPlayer(level, config.radius + 18.0D);

        if (target == null) {
            debugSkill(level, "Varkhul tried Flame Prison, but no valid player target was found");
            return;
        }

        // The ring is centred on the target's feet at cast time and does not follow them
        // afterwards.
        Vec3 center = new Vec3(target.getX(), target.getY() + 0.05D, target.getZ());
        activeFlamePrisons.add(new ActiveFlamePrison(center, config.warningDelayTicks(), config.durationTicks()));
        // The animation plays only once a target has been found, so a cast with no target shows
        // nothing.
        playCastAnimation(level, ANIM_FLAME_PRISON);
        spawnFlamePrisonTelegraph(level, center, config, true);
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.VARKHUL_CHAIN);

        debugSkill(level,
                "Varkhul starts Flame Prison | center=" + format(center)
                        + " | radius=" + format(config.radius));
    }

    private void tickActiveFlamePrisons(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        if (activeFlamePrisons.isEmpty()) {
            return;
        }

        WorldBossesConfig.FlamePrisonConfig config = bossConfig.flamePrison;
        Iterator<ActiveFlamePrison> iterator = activeFlamePrisons.iterator();

        while (iterator.hasNext()) {
            ActiveFlamePrison prison = iterator.next();
            prison.age++;

            // During the warning the prison only draws its telegraph; no damage is applied until
            // age reaches warningDelayTicks.
            if (prison.age < prison.warningDelayTicks) {
                if (prison.age % 4 == 0 || prison.age == 1) {
                    spawnFlamePrisonTelegraph(level, prison.center, config, false);
                }
                continue;
            }

            // activeAge is 0 on the tick the warning ends, and 0 matches every modulo check below,
            // so visuals and the first damage pulse start at once.
            int activeAge = prison.age - prison.warningDelayTicks;

            if (activeAge % 4 == 0 || activeAge == 1) {
                spawnActiveFlamePrison(level, prison.center, config);
            }

            // tickIntervalTicks() must be positive, since a zero divisor would make the modulo
            // throw. With interval 20 and duration 100, pulses land at activeAge 0, 20, 40, 60, 80
            // and 100: six in all.
            if (activeAge % config.tickIntervalTicks() == 0) {
                damageFlamePrison(level, prison.center, bossConfig);
            }

            // Removal is tested after the damage, so the tick where activeAge equals durationTicks
            // still pulses if it falls on the interval.
            if (activeAge >= prison.durationTicks) {
                iterator.remove();
            }
        }
    }

    private void damageFlamePrison(ServerLevel level, Vec3 center, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        WorldBossesConfig.FlamePrisonConfig config = bossConfig.flamePrison;
        // The box is one block wider than the ring and 4 blocks tall; the distance test below
        // decides who is really hit.
        AABB box = boxAround(center, config.radius + 1.0D, 4.0D);
        double radiusSqr = config.radius * config.radius;
        double safeRadiusSqr = config.innerSafeRadius * config.innerSafeRadius;

        for (Player player : level.getEntitiesOfClass(Player.class, box)) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            double distanceSqr = player.position().distanceToSqr(center);

            // Only the band between innerSafeRadius and radius burns, measured in 3D; with radius
            // 5 and safe radius 1.5, a player 1 block from the centre or 6 blocks out is skipped.
            if (distanceSqr > radiusSqr || distanceSqr < safeRadiusSqr) {
                continue;
            }

            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damagePerTick));
            ignite(player, config.fireSeconds);

            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(
                        MobEffects.WEAKNESS,
                        secondsToTicks(config.weaknessDurationSeconds),
                        0
                ), this);
            }

            recordParticipant(player);
        }
    }

    /**
     * Returns the valid player closest to the boss within radius, or null if there is none.
     */
    private Player nearestValidPlayer(ServerLevel level, double radius) {
        double radiusSqr = radius * radius;
        Player nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // The inflated box only gathers candidates; the squared-distance test below drops those in
        // its corners outside the sphere.
        for (Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(radius))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }

            double distance = player.distanceToSqr(this);

            // The strict comparison keeps the first player found when two are the same distance
            // away.
            if (distance <= radiusSqr && distance < nearestDistance) {
                nearest = player;
                nearestDistance = distance;
            }
        }

        return nearest;
    }

    private void updateBossPhase(ServerLevel level, WorldBossesConfig.VarkhulBossConfig bossConfig) {
        WorldBossesConfig.PhaseConfig phases = bossConfig.phases;

        // With phases off the boss drops back to phase 1 and a plain RED bar, not the configured
        // phase 1 colour.
        if (phases == null || !phases.enabled) {
            if (currentPhase != 1) {
                currentPhase = 1;
                this.setBossBarColor(parseBossBarColor("RED"));
            }
            return;
        }

        // A non-positive max health counts as 100 percent, so no phase change happens and there is
        // no division by zero.
        double healthPercent = this.getMaxHealth() <= 0.0F
                ? 100.0D
                : (this.getHealth() / this.getMaxHealth()) * 100.0D;

        int nextPhase = 1;

        // Phase 3 is tested first, so one big hit can go straight from phase 1 to 3; with
        // thresholds 60 and 30, 250/500 HP (50%) gives phase 2 and 140/500 (28%) gives phase 3.
        if (healthPercent <= phases.phase3HealthPercent) {
            nextPhase = 3;
        } else if (healthPercent <= phases.phase2HealthPercent) {
            nextPhase = 2;
        }

        // Phases only ever rise, so healing above a threshold never takes the boss back to an
        // earlier phase.
        if (nextPhase > currentPhase) {
            currentPhase = nextPhase;
            this.onPhaseChanged(level, phases, healthPercent);
        }
    }

    private void onPhaseChanged(ServerLevel level, WorldBossesConfig.PhaseConfig phases, double healthPercent) {
        // Runs once per rise in phase; a jump from 1 to 3 gives a single roar, burst and message
        // for phase 3.
        this.setBossBarColor(this.phaseBossBarColor(phases));

        this.triggerAnim("Action", "phase_roar");
        BossCombatFeedback.phaseShift(level, this, BossCombatFeedback.Cue.VARKHUL_CLEAVE, currentPhase);

        // A configured count below 24 is raised to 24; lava uses a quarter of it, but at least 16.
        int particleCount = Math.max(24, phases.phaseChangeParticles);

        level.sendParticles(
                ParticleTypes.FLAME,
                this.getX(),
                this.getY() + 1.6D,
                this.getZ(),
                particleCount,
                2.5D,
                1.2D,
                2.5D,
                0.12D
        );

        level.sendParticles(
                ParticleTypes.LAVA,
                this.getX(),
                this.getY() + 1.0D,
                this.getZ(),
                Math.max(16, particleCount / 4),
                1.6D,
                0.50D,
                1.6D,
                0.03D
        );

        // Any phase other than 2 uses the phase 3 text and red colour, which matches the only
        // other value this method is reached with.
        String text = currentPhase == 2 ? phases.phase2Message : phases.phase3Message;

        // The message is sent only when both the config flag and the global ModMessages switch
        // allow it.
        if (phases.announcePhaseChanges && ModMessages.phaseMessages()) {
            broadcastPhaseMessage(level, text, currentPhase == 2 ? ChatFormatting.GOLD : ChatFormatting.RED, phases.phaseBroadcastRadius);
        }

        debugSkill(level,
                "Varkhul phase changed | phase=" + currentPhase
                        + " | healthPercent=" + format(healthPercent)
                        + " | bossBarColor=" + phaseBossBarColor(phases).name()
                        + " | cooldownMultiplier=" + format(phaseCooldownMultiplier())
                        + " | damageMultiplier=" + format(phaseDamageMultiplier()));
    }

    private void broadcastPhaseMessage(ServerLevel level, String text, ChatFormatting color, int radius) {
        Component component = Component.literal("[World Bosses] " + text).withStyle(color);
        // Distance is measured from the boss to each player in the same level, squared, so radius
        // 64 reaches players up to 64 blocks away in 3D.
        double radiusSqr = radius * radius;

        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) <= radiusSqr) {
                player.sendSystemMessage(component);
            }
        }
    }

    /**
     * Phase numbers of 3 or higher use the phase 3 colour; anything else below 2 falls through to
     * phase 1.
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
     * Turns config text into a bar colour and falls back to RED for null or unknown names.
     */
    private BossEvent.BossBarColor parseBossBarColor(String value) {
        if (value == null) {
            return BossEvent.BossBarColor.RED;
        }

        try {
            // Trimming and upper-casing with ROOT locale let text such as " purple " match PURPLE
            // whatever the server locale.
            return BossEvent.BossBarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return BossEvent.BossBarColor.RED;
        }
    }

    /**
     * Scales a cooldown by the phase multiplier with a 20-tick floor: base 200 at 0.75 gives 150,
     * while base 30 at 0.5 would give 15 and is raised to 20.
     */
    private int adjustedCooldownTicks(int baseTicks) {
        return Math.max(20, (int) Math.round(baseTicks * phaseCooldownMultiplier()));
    }

    /**
     * Phase and raid multipliers stack: base 10 with phase 1.25 and raid 1.5 gives 18.75.
     */
    private float phaseDamage(float baseDamage) {
        return (float) (baseDamage * phaseDamageMultiplier() * raidDamageMultiplier());
    }

    /**
     * Scaled counts are rounded and never drop below 1, so 80 at 0.5 gives 40 and 1 at 0.2 still
     * gives 1.
     */
    private int phaseParticleCount(int baseCount) {
        return Math.max(1, (int) Math.round(baseCount * phaseParticleMultiplier()));
    }

    /**
     * This and the two helpers below read the config afresh on every call, so config reloads take
     * effect at once; each returns 1.0 in phase 1 or when phases are off.
     */
    private double phaseCooldownMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.varkhul.phases;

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
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.varkhul.phases;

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
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.varkhul.phases;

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

    private void spawnCleaveTelegraph(
            ServerLevel level,
            Vec3 origin,
            Vec3 direction,
            WorldBossesConfig.MoltenCleaveConfig config,
            boolean initial
    ) {
        // The warning uses a quarter of the phase-scaled cleave particle count, but at least 18
        // points.
        int points = Math.max(18, phaseParticleCount(config.particleCount) / 4);
        double halfAngle = Math.toRadians(config.coneAngleDegrees / 2.0D);
        // atan2(z, x) pairs with the cos-for-x and sin-for-z used below, so the middle point of
        // the sweep lies along direction.
        double baseAngle = Math.atan2(direction.z, direction.x);

        for (int i = 0; i < points; i++) {
            double factor = points == 1 ? 0.0D : i / (double) (points - 1);
            // Angle and distance grow together, so the points trace a slanting line across the
            // cone; with 18 points the first sits at the left edge at 25% of radius and the last
            // at the right edge at full radius.
            double angle = baseAngle - halfAngle + factor * halfAngle * 2.0D;
            double distance = config.radius * (0.25D + 0.75D * factor);

            double x = origin.x + Math.cos(angle) * distance;
            double z = origin.z + Math.sin(angle) * distance;

            level.sendParticles(
                    ParticleTypes.FLAME,
                    x,
                    origin.y + 0.10D,
                    z,
                    1,
                    0.02D,
                    0.02D,
                    0.02D,
                    0.01D
            );
        }

        // Only the first draw at cast time adds the lava burst at the origin.
        if (initial) {
            level.sendParticles(
                    ParticleTypes.LAVA,
                    origin.x,
                    origin.y + 0.6D,
                    origin.z,
                    12,
                    0.6D,
                    0.25D,
                    0.6D,
                    0.01D
            );
        }
    }

    private void spawnLavaTelegraph(
            ServerLevel level,
            Vec3 center,
            WorldBossesConfig.LavaEruptionConfig config,
            boolean initial
    ) {
        // A single flame ring exactly at hitRadius marks the edge of the blast area that
        // triggerLavaEruption tests.
        spawnParticleRing(
                level,
                ParticleTypes.FLAME,
                center,
                config.hitRadius,
                Math.max(16, phaseParticleCount(config.particleCount) / 5),
                0.10D,
                0.02D
        );

        if (initial) {
            level.sendParticles(
                    ParticleTypes.LAVA,
                    center.x,
                    center.y + 0.35D,
                    center.z,
                    10,
                    config.hitRadius * 0.35D,
                    0.08D,
                    config.hitRadius * 0.35D,
                    0.01D
            );
        }
    }

    private void spawnChainTelegraph(
            ServerLevel level,
            Vec3 targetPos,
            WorldBossesConfig.HellchainPullConfig config,
            boolean initial
    ) {
        // The cast-time draw is denser (34 crits, 24 flames) than the redraws from the tick loop
        // (14 and 10), and only it adds the two ground rings.
        int count = initial ? 34 : 14;

        level.sendParticles(
                ParticleTypes.CRIT,
                targetPos.x,
                targetPos.y + 1.0D,
                targetPos.z,
                count,
                0.48D,
                0.9D,
                0.48D,
                0.11D
        );

        level.sendParticles(
                ParticleTypes.FLAME,
                targetPos.x,
                targetPos.y + 1.0D,
                targetPos.z,
                initial ? 24 : 10,
                0.40D,
                0.72D,
                0.40D,
                0.07D
        );

        if (initial) {
            spawnParticleRing(level, ParticleTypes.FLAME, targetPos.add(0.0D, 0.05D, 0.0D), 1.45D, 32, 0.08D, 0.04D);
            spawnParticleRing(level, ParticleTypes.CRIT, targetPos.add(0.0D, 0.08D, 0.0D), 0.85D, 22, 0.08D, 0.02D);
        }
    }

    private void spawnChainTrail(
            ServerLevel level,
            Vec3 targetPos,
            Vec3 bossPos,
            WorldBossesConfig.HellchainPullConfig config
    ) {
        // The chain runs from about the player's chest height to a higher point on the boss, as
        // fixed offsets above each position.
        Vec3 start = targetPos.add(0.0D, 1.05D, 0.0D);
        Vec3 end = bossPos.add(0.0D, 1.75D, 0.0D);
        Vec3 diff = end.subtract(start);

        // Step count grows with chain length, with density raised to at least 3 and the steps to
        // at least 10: a 6-block chain with density 4 gives 24 steps, 25 points.
        int steps = Math.max(10, (int) Math.ceil(diff.length() * Math.max(3, config.chainVisualDensity)));
        // Coincident ends would make normalize undefined, so a fixed +Z direction is used instead.
        Vec3 forward = diff.lengthSqr() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : diff.normalize();

        // side is the horizontal perpendicular of forward; a nearly vertical chain gives a zero
        // vector, so +X is used instead.
        Vec3 side = new Vec3(-forward.z, 0.0D, forward.x);

        if (side.lengthSqr() < 0.001D) {
            side = new Vec3(1.0D, 0.0D, 0.0D);
        }

        side = side.normalize();

        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);

        for (int i = 0; i <= steps; i++) {
            double progress = i / (double) steps;
            Vec3 point = start.add(diff.scale(progress));

            // Five full sine waves run along the chain, 0.06 blocks wide, and crit and flame
            // points are mirrored on opposite sides.
            double wave = Math.sin(progress * Math.PI * 10.0D) * 0.06D;

            level.sendParticles(
                    ParticleTypes.CRIT,
                    point.x + side.x * wave,
                    point.y,
                    point.z + side.z * wave,
                    1,
                    0.004D,
                    0.004D,
                    0.004D,
                    0.012D
            );

            // Flames on every second point, links on every fourth and a lava drip on every seventh
            // keep the trail from being one uniform line.
            if (i % 2 == 0) {
                level.sendParticles(
                        ParticleTypes.FLAME,
                        point.x - side.x * wave,
                        point.y,
                        point.z - side.z * wave,
                        1,
                        0.004D,
                        0.004D,
                        0.004D,
                        0.015D
                );
            }

            if (i % 4 == 0) {
                // Link rings alternate orientation: every eighth point is upright, the others in
                // between lie flat, and each ring gets at least 6 points.
                spawnChainLink(level, point, side, up, config.linkRingRadius, Math.max(6, config.linkRingParticles), i % 8 == 0);
            }

            if (i % 7 == 0) {
                level.sendParticles(
                        ParticleTypes.LAVA,
                        point.x,
                        point.y - 0.05D,
                        point.z,
                        1,
                        0.01D,
                        0.01D,
                        0.01D,
                        0.0D
                );
            }
        }
    }

    private void spawnChainLink(
            ServerLevel level,
            Vec3 center,
            Vec3 side,
            Vec3 up,
            double radius,
            int points,
            boolean vertical
    ) {
        // Swapping the axes turns the ellipse between upright and flat, and the second axis is
        // always squashed to 55% of the radius.
        Vec3 axisA = vertical ? up : side;
        Vec3 axisB = vertical ? side : up;

        for (int index = 0; index < points; index++) {
            double angle = Math.PI * 2.0D * index / points;
            Vec3 offset = axisA.scale(Math.cos(angle) * radius)
                    .add(axisB.scale(Math.sin(angle) * radius * 0.55D));

            Vec3 point = center.add(offset);

            level.sendParticles(
                    ParticleTypes.CRIT,
                    point.x,
                    point.y,
                    point.z,
                    1,
                    0.002D,
                    0.002D,
                    0.002D,
                    0.0D
            );

            // Every third point also gets a flame, so a 9-point link has flames at points 0, 3 and
            // 6.
            if (index % 3 == 0) {
                level.sendParticles(
                        ParticleTypes.FLAME,
                        point.x,
                        point.y,
                        point.z,
                        1,
                        0.002D,
                        0.002D,
                        0.002D,
                        0.0D
                );
            }
        }
    }

    private void spawnFlamePrisonTelegraph(
            ServerLevel level,
            Vec3 center,
            WorldBossesConfig.FlamePrisonConfig config,
            boolean initial
    ) {
        // The outer ring at the damage radius gets at least 32 points; the inner crit ring marks
        // the safe zone and is drawn at no less than 0.6 blocks so it stays visible when the safe
        // radius is tiny.
        int outerPoints = Math.max(32, phaseParticleCount(config.particleCount) / 4);

        spawnParticleRing(
                level,
                ParticleTypes.FLAME,
                center,
                config.radius,
                outerPoints,
                0.08D,
                0.03D
        );

        spawnParticleRing(
                level,
                ParticleTypes.CRIT,
                center,
                Math.max(config.innerSafeRadius, 0.60D),
                18,
                0.10D,
                0.02D
        );

        if (initial) {
            level.sendParticles(
                    ParticleTypes.LAVA,
                    center.x,
                    center.y + 0.20D,
                    center.z,
                    Math.max(10, phaseParticleCount(config.particleCount) / 8),
                    config.radius * 0.35D,
                    0.25D,
                    config.radius * 0.35D,
                    0.02D
            );
        }
    }

    private void spawnActiveFlamePrison(
            ServerLevel level,
            Vec3 center,
            WorldBossesConfig.FlamePrisonConfig config
    ) {
        // While active, the prison draws a denser flame ring (at least 38 points), a lava ring
        // just inside it and a loose flame cloud over the centre.
        spawnParticleRing(
                level,
                ParticleTypes.FLAME,
                center,
                config.radius,
                Math.max(38, phaseParticleCount(config.particleCount) / 3),
                0.15D,
                0.05D
        );

        spawnParticleRing(
                level,
                ParticleTypes.LAVA,
                center,
                config.radius * 0.95D,
                18,
                0.25D,
                0.01D
        );

        level.sendParticles(
                ParticleTypes.FLAME,
                center.x,
                center.y + 0.7D,
                center.z,
                Math.max(8, phaseParticleCount(config.particleCount) / 10),
                config.radius * 0.40D,
                0.45D,
                config.radius * 0.40D,
                0.06D
        );
    }

    private void spawnInfernalChainImpact(
            ServerLevel level,
            Vec3 targetPos,
            WorldBossesConfig.HellchainPullConfig config
    ) {
        // A wider flame ring and a tighter crit ring, slightly above the ground, mark where the
        // chain hit.
        spawnParticleRing(level, ParticleTypes.FLAME, targetPos.add(0.0D, 0.10D, 0.0D), 1.80D, 36, 0.05D, 0.05D);
        spawnParticleRing(level, ParticleTypes.CRIT, targetPos.add(0.0D, 0.16D, 0.0D), 1.15D, 22, 0.08D, 0.03D);

        level.sendParticles(
                ParticleTypes.LAVA,
                targetPos.x,
                targetPos.y + 0.45D,
                targetPos.z,
                Math.max(10, phaseParticleCount(config.particleCount) / 6),
                0.65D,
                0.35D,
                0.65D,
                0.02D
        );
    }

    /**
     * Pushes the target toward destination with a given horizontal strength and vertical boost,
     * and does nothing for a non-positive strength or when already at the destination.
     */
    private void pullTargetToward(ServerLevel level, Player target, Vec3 destination, double strength, double yBoost) {
        if (strength <= 0.0D) {
            return;
        }

        Vec3 direction = destination.subtract(target.position());

        // The near-zero check avoids normalising a zero vector when the player stands on the
        // destination.
        if (direction.lengthSqr() < 0.001D) {
            return;
        }

        Vec3 pull = direction.normalize().scale(strength);
        target.push(pull.x, yBoost, pull.z);
    }

    /**
     * Every cast uses the controller named "Action" plus a fixed burst of flame and crit particles
     * at the boss's upper body.
     */
    private void playCastAnimation(ServerLevel level, String animation) {
        this.triggerAnim("Action", animation);
        level.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY() + 1.6D, this.getZ(), 18, 0.55D, 0.55D, 0.55D, 0.08D);
        level.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY() + 1.4D, this.getZ(), 10, 0.45D, 0.45D, 0.45D, 0.04D);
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
        // Points are evenly spaced around a full circle, so 4 points sit at 0, 90, 180 and 270
        // degrees; a count of 0 draws nothing.
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0D * i / points;

            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;

            level.sendParticles(
                    particleType,
                    x,
                    center.y + yOffset,
                    z,
                    1,
                    0.02D,
                    0.02D,
                    0.02D,
                    speed
            );
        }
    }

    /**
     * Tests the horizontal offset only, so height is limited by the search box the callers build,
     * not by this check.
     */
    private boolean isInsideCone(Vec3 playerPos, Vec3 origin, Vec3 direction, double range, double coneAngleDegrees) {
        Vec3 offset = playerPos.subtract(origin);
        Vec3 toPlayer = new Vec3(offset.x, 0.0D, offset.z);
        double distanceSqr = toPlayer.lengthSqr();

        // Out of range or on top of the origin: only players within 1.5 blocks are hit
        if (distanceSqr > range * range || distanceSqr < 0.001D) {
            return distanceSqr < 2.25D;
        }

        // direction is a unit vector from horizontal(), so the dot product is the cosine of the
        // angle to the player. For a 90-degree cone the threshold is cos 45° ≈ 0.707, and a player
        // 30° off axis (0.866) is hit.
        double dot = toPlayer.normalize().dot(direction);
        double threshold = Math.cos(Math.toRadians(coneAngleDegrees / 2.0D));

        return dot >= threshold;
    }

    /**
     * Flattens a vector onto the ground and returns it as a unit vector, or +X when it has no
     * horizontal part.
     */
    private Vec3 horizontal(Vec3 vector) {
        Vec3 horizontal = new Vec3(vector.x, 0.0D, vector.z);

        if (horizontal.lengthSqr() < 0.001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }

        return horizontal.normalize();
    }

    /**
     * Box with a square footprint of 2 × radius, centred vertically on center, so height 5 reaches
     * 2.5 above and below.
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

    /**
     * Blindness and darkness are each applied only when vision effects are enabled and their
     * duration is positive, always at amplifier 0.
     */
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
     * Keeps whichever fire time is longer, so a player with 100 fire ticks left who is ignited for
     * 3 seconds (60 ticks) stays at 100.
     */
    private void ignite(Player player, int fireSeconds) {
        if (fireSeconds > 0) {
            player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), secondsToTicks(fireSeconds)));
        }
    }

    private String format(Vec3 vec) {
        return "(" + format(vec.x) + ", " + format(vec.y) + ", " + format(vec.z) + ")";
    }

    /**
     * ROOT locale keeps the decimal point a dot in debug output whatever the server locale.
     */
    private String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Twenty ticks per second with a minimum of 1 tick; callers only pass positive seconds, so 3
     * becomes 60.
     */
    private int secondsToTicks(int seconds) {
        return Math.max(1, seconds * 20);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the phase is written; cooldown counters and pending skill lists are not.
        output.putInt("phase", currentPhase);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key loads as phase 1.
        currentPhase = input.getIntOr("phase", 1);
        // The bar colour is rebuilt from the loaded phase, since onPhaseChanged will not run again
        // for a phase already reached.
        setBossBarColor(phaseBossBarColor(WorldBossesConfig.INSTANCE.varkhul.phases));
    }

    @Override
    public Item elementRewardItem() {
        return ModItems.INFERNAL_ELEMENT;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.INFERNAL_RAID_CACHE;
    }

    @Override
    public String advancementId() {
        return "worldbosses:infernal_conqueror";
    }

    /**
     * One pending cleave: the aim fixed at cast plus an age counted up by tickActiveMoltenCleaves
     * until it reaches the warning delay.
     */
    private static class ActiveMoltenCleave {
        private final Vec3 origin;
        private final Vec3 direction;
        private final int warningDelayTicks;
        private int age;

        private ActiveMoltenCleave(Vec3 origin, Vec3 direction, int warningDelayTicks) {
            this.origin = origin;
            this.direction = direction;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * One pending eruption marker at a fixed ground point, aged by tickActiveLavaEruptions until
     * impact.
     */
    private static class ActiveLavaEruption {
        private final Vec3 destination;
        private final int warningDelayTicks;
        private int age;

        private ActiveLavaEruption(Vec3 destination, int warningDelayTicks) {
            this.destination = destination;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * One prison: age first runs through warningDelayTicks, then durationTicks more of active
     * burning before removal.
     */
    private static class ActiveFlamePrison {
        private final Vec3 center;
        private final int warningDelayTicks;
        private final int durationTicks;
        private int age;

        private ActiveFlamePrison(Vec3 center, int warningDelayTicks, int durationTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.durationTicks = durationTicks;
            this.age = 0;
        }
    }

    /**
     * One pending pull, tied to a player by UUID rather than a reference so it is looked up again
     * each tick.
     */
    private static class ActiveHellchainPull {
        private final UUID targetId;
        private final int warningDelayTicks;
        private int age;

        private ActiveHellchainPull(UUID targetId, int warningDelayTicks) {
            this.targetId = targetId;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }
}
