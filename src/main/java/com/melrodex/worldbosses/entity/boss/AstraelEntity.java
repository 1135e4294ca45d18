/*
 * Runs the Astrael world boss on top of WorldBossEntity, with attributes read from config, six
 * timed skills, a health-driven phase system, a rotating boss-bar colour and periodic blocking of
 * mace hits. Each server tick, serverTickSkills updates raid scaling and phase, then advances
 * every pending skill instance held in its list, then counts down each skill cooldown and casts
 * the skill when it reaches zero. A cast only queues an instance (centre or target, warning delay,
 * age) and draws a telegraph; the matching tick method ages it, redraws the telegraph and, once
 * the age reaches the warning delay, damages and debuffs valid players in range before dropping
 * it. The phase-dependent multipliers scale cooldowns, damage and particle counts, and of this
 * class's own fields only the phase number goes into save data.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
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
import net.minecraft.world.damagesource.DamageSource;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Every skill follows the same split: a cast method queues an Active* record, a tick method ages
 * it each server tick, and a trigger method applies the hit when the warning delay has passed.
 */
public class AstraelEntity extends WorldBossEntity {
    /**
     * Names of animations on the "Action" controller; triggerAnim must pass exactly these strings
     * to start them.
     */
    private static final String ANIM_PRIMORDIAL_CHAINS = "primordial_chains";
    private static final String ANIM_CATACLYSM_NOVA = "cataclysm_nova";
    private static final String ANIM_PRIMORDIAL_SLAM = "primordial_slam";
    private static final String ANIM_ELEMENTAL_BARRAGE = "elemental_barrage";
    private static final String ANIM_VOID_SINGULARITY = "void_singularity";
    private static final String ANIM_WORLDBREAKER_BEAM = "worldbreaker_beam";
    private static final String ANIM_MACE_BLOCK = "mace_block";
    /**
     * Second, separate controller so the elemental shift flourish can play on top of whatever
     * skill animation is running.
     */
    private static final String ACCENT_CONTROLLER = "Accent";
    private static final String ANIM_ELEMENTAL_SHIFT = "elemental_shift";
    /**
     * Passed to the inherited speedScaledMovementController as the per-tick distance it scales the
     * walk cycle against.
     */
    private static final double WALK_CYCLE_BLOCKS_PER_TICK = 0.172D;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(speedScaledMovementController(WALK_CYCLE_BLOCKS_PER_TICK));
        // Registers the seven skill and block animation names so that later triggerAnim("Action",
        // name) calls have something to play.
        controllers.add(actionController(
                ANIM_PRIMORDIAL_CHAINS,
                ANIM_CATACLYSM_NOVA,
                ANIM_PRIMORDIAL_SLAM,
                ANIM_ELEMENTAL_BARRAGE,
                ANIM_VOID_SINGULARITY,
                ANIM_WORLDBREAKER_BEAM,
                ANIM_MACE_BLOCK
        ));
        // The state predicate always returns STOP, so this controller shows nothing until
        // elemental_shift is triggered, and it blends over 2 ticks.
        controllers.add(new AnimationController<>(ACCENT_CONTROLLER, 2, state -> PlayState.STOP)
                .triggerableAnim(ANIM_ELEMENTAL_SHIFT, RawAnimation.begin().thenPlay("misc.elemental_shift")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The parent resolves the actual hit first; the swipe animation is then played whether or
        // not the hit landed, and the parent's result is passed on.
        boolean hit = super.doHurtTarget(level, target);
        triggerMeleeSwipe();
        return hit;
    }

    @Override
    protected int deathAnimationTicks() {
        // Length of the death sequence in ticks, 64 ticks being 3.2 seconds at 20 ticks per
        // second.
        return 64;
    }



    /**
     * Per-skill countdowns in ticks; serverTickSkills decrements each one every tick and casts the
     * skill when it drops to zero or below.
     */
    private int primordialSlamCooldown;
    private int elementalBarrageCooldown;
    private int voidSingularityCooldown;
    private int worldbreakerBeamCooldown;
    private int primordialChainsCooldown;
    private int cataclysmNovaCooldown;
    /**
     * Ticks since the last elemental shift; reset to 0 on each shift.
     */
    private int elementalShiftTickCounter;
    /**
     * Element slot from 0 to 4 that picks the shift's bar colour and particle; it is not saved, so
     * a reloaded boss starts again at 0.
     */
    private int elementalShiftIndex;
    /**
     * Counts only hits that pass the mace check in shouldBlockMaceHit; it is never reset here, so
     * the block rhythm carries over for the entity's lifetime.
     */
    private int maceHitCounter;
    /**
     * Phase from 1 to 3; updateBossPhase only raises it, except when phases are disabled (back to
     * 1) or when it is loaded from save data.
     */
    private int currentPhase = 1;

    /**
     * Pending skill instances. Each list is aged and emptied by its own tick method, and several
     * instances of one skill can be pending at once when its cooldown is shorter than its warning
     * delay.
     */
    private final List<ActiveSlam> activeSlams = new ArrayList<>();
    private final List<ActiveBarrageMarker> activeBarrageMarkers = new ArrayList<>();
    private final List<ActiveSingularity> activeSingularities = new ArrayList<>();
    private final List<ActiveBeam> activeBeams = new ArrayList<>();
    private final List<ActivePrimordialChain> activePrimordialChains = new ArrayList<>();
    private final List<ActiveCataclysmNova> activeCataclysmNovas = new ArrayList<>();

    public AstraelEntity(EntityType<? extends Monster> entityType, Level level) {
        // Order matters here: attributes and full health are applied first, then the skill
        // countdowns get their initial delays, then the bar takes the phase 1 colour from config.
        super(entityType, level, Component.translatable("entity.worldbosses.astrael"), BossEvent.BossBarColor.WHITE);
        applyConfigAttributes();
        resetSkillTimers();
        setBossBarColor(parseBossBarColor(WorldBossesConfig.INSTANCE.astrael.phases.phase1BossBarColor));
    }

    @Override
    public void tick() {
        // Fire and air are reset after the parent tick on every tick, so burning or drowning never
        // carries over to the next tick.
        super.tick();
        setRemainingFireTicks(0);
        setAirSupply(getMaxAirSupply());
    }

    @Override
    public boolean fireImmune() {
        // Pairs with the per-tick fire reset in tick() so fire damage does not apply.
        return true;
    }

    /**
     * Builds the attribute set used for the entity type; the values are read from config at the
     * moment this is called.
     */
    public static AttributeSupplier.Builder createAttributes() {
        WorldBossesConfig.AstraelBossConfig config = WorldBossesConfig.INSTANCE.astrael;
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, config.maxHealth)
                .add(Attributes.ATTACK_DAMAGE, config.attackDamage)
                .add(Attributes.ARMOR, config.armor)
                .add(Attributes.FOLLOW_RANGE, config.followRange)
                .add(Attributes.MOVEMENT_SPEED, config.movementSpeed)
                .add(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
    }

    /**
     * Writes the same config values into this instance's base attributes, so each newly built boss
     * picks up the config as it stands at construction.
     */
    private void applyConfigAttributes() {
        WorldBossesConfig.AstraelBossConfig config = WorldBossesConfig.INSTANCE.astrael;
        setAttributeBaseValue(Attributes.MAX_HEALTH, config.maxHealth);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, config.attackDamage);
        setAttributeBaseValue(Attributes.ARMOR, config.armor);
        setAttributeBaseValue(Attributes.FOLLOW_RANGE, config.followRange);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, config.movementSpeed);
        setAttributeBaseValue(Attributes.KNOCKBACK_RESISTANCE, config.knockbackResistance);
        xpReward = config.xpReward;
        // Must follow the max health update; otherwise health would stay at whatever maximum was
        // set before.
        setHealth(getMaxHealth());
    }

    private void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = getAttribute(attribute);
        // getAttribute may give null for an attribute the entity does not have, so the write is
        // skipped instead of throwing.
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    /**
     * Gives each skill its configured initial delay, so the first casts do not all happen on the
     * boss's first tick.
     */
    private void resetSkillTimers() {
        WorldBossesConfig.AstraelBossConfig config = WorldBossesConfig.INSTANCE.astrael;
        primordialSlamCooldown = config.primordialSlam.initialDelayTicks();
        elementalBarrageCooldown = config.elementalBarrage.initialDelayTicks();
        voidSingularityCooldown = config.voidSingularity.initialDelayTicks();
        worldbreakerBeamCooldown = config.worldbreakerBeam.initialDelayTicks();
        primordialChainsCooldown = config.primordialChains.initialDelayTicks();
        cataclysmNovaCooldown = config.cataclysmNova.initialDelayTicks();
    }

    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource damageSource, float amount) {
        // A blocked mace hit plays the block visuals and returns false without calling the parent,
        // so no damage or other parent hurt handling takes place.
        if (shouldBlockMaceHit(damageSource)) {
            spawnMaceBlockVisuals(serverLevel);
            debugSkill(serverLevel, "Astrael blocks a Mace strike | hitCounter=" + maceHitCounter);
            return false;
        }
        return super.hurtServer(serverLevel, damageSource, amount);
    }

    /**
     * Returns true when this hit is the Nth counted mace hit; every early return leaves
     * maceHitCounter untouched.
     */
    private boolean shouldBlockMaceHit(DamageSource damageSource) {
        WorldBossesConfig.AstraelBossConfig config = WorldBossesConfig.INSTANCE.astrael;
        // A zero or negative N turns the mechanic off and also keeps the modulo below from
        // dividing by zero.
        if (config == null || config.blockEveryNthMaceHit <= 0 || !isMaceDamage(damageSource)) {
            return false;
        }
        WorldBossesConfig.DebugConfig debug = WorldBossesConfig.INSTANCE.debug;
        // With debug on and blockMaceInDebug off, mace hits pass through and are not counted.
        if (debug != null && debug.enabled && !config.blockMaceInDebug) {
            return false;
        }
        // Every Nth mace hit is blocked outright
        maceHitCounter++;
        // With N = 3, counted hits 1 and 2 go through, hit 3 gives 3 % 3 == 0 and is blocked, and
        // hit 6 is the next one blocked.
        return maceHitCounter % config.blockEveryNthMaceHit == 0;
    }

    /**
     * Only players count as mace attackers, and a mace in either hand is enough, so a player
     * holding a sword with a mace in the off hand is still counted.
     */
    private boolean isMaceDamage(DamageSource damageSource) {
        Entity attacker = damageSource.getEntity();
        if (attacker instanceof Player player) {
            return player.getMainHandItem().is(Items.MACE)
                    || player.getOffhandItem().is(Items.MACE);
        }
        return false;
    }

    private void spawnMaceBlockVisuals(ServerLevel level) {
        triggerAnim("Action", ANIM_MACE_BLOCK);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.45D, getZ(), 36, 0.75D, 0.55D, 0.75D, 0.10D);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.10D, getZ(), 22, 0.85D, 0.35D, 0.85D, 0.08D);
        level.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1.30D, getZ(), 18, 0.65D, 0.45D, 0.65D, 0.08D);
    }

    @Override
    protected void serverTickSkills(ServerLevel serverLevel) {
        // No skills run, and no pending instance is aged or triggered, once the boss is dead or
        // dying.
        if (isDeadOrDying()) {
            return;
        }
        WorldBossesConfig.AstraelBossConfig config = WorldBossesConfig.INSTANCE.astrael;
        updateRaidScaling(serverLevel, config, "Astrael");
        // The phase is updated before any cooldown is reset, so a skill cast on the tick the phase
        // changes already gets the new cooldown multiplier.
        updateBossPhase(serverLevel, config);
        tickElementalShift(serverLevel, config);
        // Pending instances are advanced before new casts, so an instance queued this tick is
        // first aged on the next tick, reaching age 1 there.
        tickActiveSlams(serverLevel, config);
        tickActiveBarrageMarkers(serverLevel, config);
        tickActiveSingularities(serverLevel, config);
        tickActiveBeams(serverLevel, config);
        tickActivePrimordialChains(serverLevel, config);
        tickActiveCataclysmNovas(serverLevel, config);

        // A disabled skill is short-circuited before the decrement, so its countdown stays frozen.
        // After a cast, the countdown restarts from the phase-adjusted cooldown, for example 200 ×
        // 0.75 = 150 ticks.
        if (config.primordialSlam.enabled && --primordialSlamCooldown <= 0) {
            primordialSlam(serverLevel, config);
            primordialSlamCooldown = adjustedCooldownTicks(config.primordialSlam.cooldownTicks());
        }

        if (config.elementalBarrage.enabled && --elementalBarrageCooldown <= 0) {
            elementalBarrage(serverLevel, config);
            elementalBarrageCooldown = adjustedCooldownTicks(config.elementalBarrage.cooldownTicks());
        }

        if (config.voidSingularity.enabled && --voidSingularityCooldown <= 0) {
            voidSingularity(serverLevel, config);
            voidSingularityCooldown = adjustedCooldownTicks(config.voidSingularity.cooldownTicks());
        }

        if (config.worldbreakerBeam.enabled && --worldbreakerBeamCooldown <= 0) {
            worldbreakerBeam(serverLevel, config);
            worldbreakerBeamCooldown = adjustedCooldownTicks(config.worldbreakerBeam.cooldownTicks());
        }

        if (config.primordialChains.enabled && --primordialChainsCooldown <= 0) {
            primordialChains(serverLevel, config);
            primordialChainsCooldown = adjustedCooldownTicks(config.primordialChains.cooldownTicks());
        }

        if (config.cataclysmNova.enabled && --cataclysmNovaCooldown <= 0) {
            cataclysmNova(serverLevel, config);
            cataclysmNovaCooldown = adjustedCooldownTicks(config.cataclysmNova.cooldownTicks());
        }
    }

    /**
     * Queues one chain per valid player within radius of the boss's bounding box and marks each
     * one straight away.
     */
    private void primordialChains(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.PrimordialChainsConfig config = bossConfig.primordialChains;
        int chained = 0;
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(config.radius))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            activePrimordialChains.add(new ActivePrimordialChain(player.getUUID(), config.warningDelayTicks()));
            spawnPrimordialChainTelegraph(level, player.position(), config, true);
            chained++;
        }
        // The cast animation and cue play only when at least one player was chained; the debug
        // line is written either way.
        if (chained > 0) {
            playPrimordialCastAnimation(level, ANIM_PRIMORDIAL_CHAINS);
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ASTRAEL_SINGULARITY);
        }
        debugSkill(level, "Astrael starts Primordial Chains | chainedPlayers=" + chained + " | radius=" + format(config.radius));
    }

    /**
     * Each chain looks up its target by UUID every tick, so the telegraph and the final pull
     * follow the player wherever they move.
     */
    private void tickActivePrimordialChains(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        if (activePrimordialChains.isEmpty()) {
            return;
        }
        WorldBossesConfig.PrimordialChainsConfig config = bossConfig.primordialChains;
        Iterator<ActivePrimordialChain> iterator = activePrimordialChains.iterator();
        while (iterator.hasNext()) {
            ActivePrimordialChain chain = iterator.next();
            chain.age++;
            Player target = level.getPlayerByUUID(chain.targetUuid);
            // When the looked-up player fails isValidPlayerTarget, the chain is dropped with no
            // effect at all.
            if (!isValidPlayerTarget(target)) {
                iterator.remove();
                continue;
            }
            // The trail and marker are redrawn on the first tick and then on every even age, which
            // halves the particle traffic.
            if (chain.age % 2 == 0 || chain.age == 1) {
                spawnPrimordialChainTrail(level, target.position(), position(), config);
                spawnPrimordialChainTelegraph(level, target.position(), config, false);
            }
            // The age is incremented before this check, so with a warning delay of 30 the chain
            // fires on the 30th tick after the cast tick.
            if (chain.age < chain.warningDelayTicks) {
                continue;
            }
            triggerPrimordialChain(level, target, bossConfig);
            iterator.remove();
        }
    }

    /**
     * Pulls the target toward the boss, then applies damage, the configured debuffs and vision
     * effects, and records the player as a participant.
     */
    private void triggerPrimordialChain(ServerLevel level, Player target, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.PrimordialChainsConfig config = bossConfig.primordialChains;
        Vec3 direction = position().subtract(target.position());
        // When the target sits on the boss's position the offset has near-zero length and cannot
        // be normalised, so the pull is skipped.
        if (direction.lengthSqr() > 0.001D) {
            Vec3 pull = direction.normalize().scale(config.pullStrength);
            // The pull uses only the horizontal parts of the scaled offset; the vertical part is a
            // fixed 0.22 lift.
            target.push(pull.x, 0.22D, pull.z);
        }
        spawnPrimordialChainTrail(level, target.position(), position(), config);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, target.getX(), target.getY() + 1.0D, target.getZ(), phaseParticleCount(config.particleCount), 0.65D, 0.9D, 0.65D, 0.12D);
        target.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
        if (config.weaknessDurationSeconds > 0) {
            // Amplifier 0 is effect level I; a duration of zero or less skips the effect.
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(config.weaknessDurationSeconds), 0), this);
        }
        if (config.witherDurationSeconds > 0) {
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, secondsToTicks(config.witherDurationSeconds), 0), this);
        }
        applyVisionEffects(target, bossConfig.enableVisionEffects, 0, config.darknessDurationSeconds);
        recordParticipant(target);
    }

    private void cataclysmNova(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.CataclysmNovaConfig config = bossConfig.cataclysmNova;
        // The centre is taken once at cast time, so the nova stays where the boss stood even if
        // the boss moves during the warning.
        Vec3 center = position().add(0.0D, 0.08D, 0.0D);
        activeCataclysmNovas.add(new ActiveCataclysmNova(center, config.warningDelayTicks()));
        playPrimordialCastAnimation(level, ANIM_CATACLYSM_NOVA);
        spawnCataclysmTelegraph(level, center, config, true);
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ASTRAEL_SLAM);
        debugSkill(level, "Astrael starts Cataclysm Nova | radius=" + format(config.radius) + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveCataclysmNovas(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        if (activeCataclysmNovas.isEmpty()) {
            return;
        }
        WorldBossesConfig.CataclysmNovaConfig config = bossConfig.cataclysmNova;
        Iterator<ActiveCataclysmNova> iterator = activeCataclysmNovas.iterator();
        while (iterator.hasNext()) {
            ActiveCataclysmNova nova = iterator.next();
            nova.age++;
            if (nova.age < nova.warningDelayTicks) {
                // The rings are redrawn on the first tick and then every fourth tick until the
                // warning delay is reached.
                if (nova.age % 4 == 0 || nova.age == 1) {
                    spawnCataclysmTelegraph(level, nova.center, config, false);
                }
                continue;
            }
            triggerCataclysmNova(level, nova.center, bossConfig);
            iterator.remove();
        }
    }

    private void triggerCataclysmNova(ServerLevel level, Vec3 center, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.CataclysmNovaConfig config = bossConfig.cataclysmNova;
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.ASTRAEL_SLAM, config.radius);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y + 1.0D, center.z, phaseParticleCount(config.particleCount), config.radius * 0.45D, 1.2D, config.radius * 0.45D, 0.14D);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.4D, center.z, Math.max(40, phaseParticleCount(config.particleCount) / 2), config.radius * 0.35D, 1.0D, config.radius * 0.35D, 0.10D);
        spawnParticleRing(level, ParticleTypes.FLAME, center, config.radius, Math.max(64, phaseParticleCount(config.particleCount) / 3), 0.18D, 0.08D);
        // The box is 6 blocks tall around the centre; the squared-distance check then narrows it
        // to a sphere of the configured radius.
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(center, config.radius, 6.0D))) {
            if (!isValidPlayerTarget(player) || player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            Vec3 direction = player.position().subtract(center);
            // A player exactly at the centre would have no direction to be pushed in, so they are
            // pushed along +x instead.
            if (direction.lengthSqr() < 0.001D) {
                direction = new Vec3(1.0D, 0.0D, 0.0D);
            }
            Vec3 push = direction.normalize().scale(config.knockbackStrength);
            // The knockback is horizontal at knockbackStrength, with a fixed 0.35 upward push.
            player.push(push.x, 0.35D, push.z);
            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(config.weaknessDurationSeconds), 1), this);
            }
            applyVisionEffects(player, bossConfig.enableVisionEffects, 0, config.darknessDurationSeconds);
            recordParticipant(player);
        }
    }

    /**
     * Cycles the bar colour and the elemental particle on a fixed interval; it writes the same
     * boss bar as the phase system, so whichever wrote last shows until the next change.
     */
    private void tickElementalShift(ServerLevel level, WorldBossesConfig.AstraelBossConfig config) {
        if (!config.enableElementalShift) {
            return;
        }
        elementalShiftTickCounter++;
        // The counter counts up to the interval and is then reset; with an interval of 200, a
        // shift happens every 200 ticks.
        if (elementalShiftTickCounter < config.elementalShiftIntervalTicks()) {
            return;
        }
        elementalShiftTickCounter = 0;
        // The index steps 1, 2, 3, 4, 0 and repeats, so starting from 0 the first shift goes to
        // RED and the fifth comes back to WHITE.
        elementalShiftIndex = (elementalShiftIndex + 1) % 5;
        String color = switch (elementalShiftIndex) {
            case 1 -> "RED";
            case 2 -> "YELLOW";
            case 3 -> "GREEN";
            case 4 -> "PURPLE";
            default -> "WHITE";
        };
        setBossBarColor(parseBossBarColor(color));
        spawnElementalShiftVisuals(level);
    }

    private void primordialSlam(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        playPrimordialCastAnimation(level, ANIM_PRIMORDIAL_SLAM);
        WorldBossesConfig.ThornSlamConfig config = bossConfig.primordialSlam;
        Vec3 center = position().add(0.0D, 0.05D, 0.0D);
        // The slam centre is fixed at the boss's position at cast time, nudged up slightly so the
        // ring particles sit just above the ground.
        activeSlams.add(new ActiveSlam(center, config.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ASTRAEL_SLAM);
        // The cast ring uses a quarter of the phase-scaled particle count with a minimum of 22
        // points; the repeating rings use a fifth with a minimum of 18.
        spawnPrimordialRing(level, center, config.radius, Math.max(22, phaseParticleCount(config.particleCount) / 4), true);
        debugSkill(level, "Astrael starts Primordial Slam | radius=" + format(config.radius) + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveSlams(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        if (activeSlams.isEmpty()) {
            return;
        }

        WorldBossesConfig.ThornSlamConfig config = bossConfig.primordialSlam;
        Iterator<ActiveSlam> iterator = activeSlams.iterator();
        while (iterator.hasNext()) {
            ActiveSlam slam = iterator.next();
            slam.age++;
            // The ring is redrawn on the first tick and then every fourth tick; the slam resolves
            // on the tick its age reaches the warning delay.
            if (slam.age < slam.warningDelayTicks) {
                if (slam.age % 4 == 0 || slam.age == 1) {
                    spawnPrimordialRing(level, slam.center, config.radius, Math.max(18, phaseParticleCount(config.particleCount) / 5), false);
                }
                continue;
            }
            triggerPrimordialSlam(level, slam.center, bossConfig);
            iterator.remove();
        }
    }

    private void triggerPrimordialSlam(ServerLevel level, Vec3 center, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.ThornSlamConfig config = bossConfig.primordialSlam;
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.ASTRAEL_SLAM, config.radius);
        level.sendParticles(ParticleTypes.POOF, center.x, center.y + 0.75D, center.z, 4, 1.0D, 0.25D, 1.0D, 0.02D);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.0D, center.z, phaseParticleCount(config.particleCount), config.radius * 0.45D, 0.8D, config.radius * 0.45D, 0.08D);
        level.sendParticles(ParticleTypes.FLAME, center.x, center.y + 0.4D, center.z, Math.max(24, phaseParticleCount(config.particleCount) / 3), config.radius * 0.35D, 0.25D, config.radius * 0.35D, 0.04D);

        int affected = 0;
        // A box 5 blocks tall limits the query, and the squared-distance test then keeps only
        // players inside the sphere of the slam radius.
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(center, config.radius, 5.0D))) {
            if (!isValidPlayerTarget(player) || player.position().distanceToSqr(center) > config.radius * config.radius) {
                continue;
            }
            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            // The debuffs are fixed rather than taken from config: 2 seconds of Slowness II and 2
            // seconds of Weakness I.
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, secondsToTicks(2), 1), this);
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(2), 0), this);
            applyVisionEffects(player, bossConfig.enableVisionEffects, 0, config.darknessDurationSeconds);
            recordParticipant(player);
        }
        debugSkill(level, "Primordial Slam impacts | affectedPlayers=" + affected + " | damage=" + format(phaseDamage(config.damage)));
    }

    /**
     * Spreads markers around every valid player in range of the boss, and each marker detonates on
     * its own after the warning delay.
     */
    private void elementalBarrage(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        playPrimordialCastAnimation(level, ANIM_ELEMENTAL_BARRAGE);
        WorldBossesConfig.RuinSpikesConfig config = bossConfig.elementalBarrage;
        int created = 0;
        for (Player player : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(config.radius))) {
            if (!isValidPlayerTarget(player)) {
                continue;
            }
            // At least one marker is placed per player even when spikesPerPlayer is zero or
            // negative.
            for (int i = 0; i < Math.max(1, config.spikesPerPlayer); i++) {
                double angle = getRandom().nextDouble() * Math.PI * 2.0D;
                // Angle and distance are both uniform, so markers gather toward the player rather
                // than spreading evenly over the disc.
                double distance = getRandom().nextDouble() * config.scatterRadius;
                Vec3 center = new Vec3(player.getX() + Math.cos(angle) * distance, player.getY() + 0.05D, player.getZ() + Math.sin(angle) * distance);
                // The element cycles by marker index, so with 3 markers per player each player
                // gets elements 0, 1 and 2, and a fifth marker would repeat element 0.
                activeBarrageMarkers.add(new ActiveBarrageMarker(center, config.warningDelayTicks(), i % 4));
                spawnElementalMarker(level, center, config, true, i % 4);
                created++;
            }
        }
        if (created > 0) {
            BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ASTRAEL_BARRAGE);
        }
        debugSkill(level, "Astrael starts Elemental Barrage | markers=" + created + " | hitRadius=" + format(config.hitRadius) + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveBarrageMarkers(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        if (activeBarrageMarkers.isEmpty()) {
            return;
        }

        WorldBossesConfig.RuinSpikesConfig config = bossConfig.elementalBarrage;
        Iterator<ActiveBarrageMarker> iterator = activeBarrageMarkers.iterator();
        while (iterator.hasNext()) {
            ActiveBarrageMarker marker = iterator.next();
            marker.age++;
            // Each marker keeps its own element, so its telegraph keeps the same particle until it
            // detonates.
            if (marker.age < marker.warningDelayTicks) {
                if (marker.age % 4 == 0 || marker.age == 1) {
                    spawnElementalMarker(level, marker.center, config, false, marker.elementIndex);
                }
                continue;
            }
            triggerElementalMarker(level, marker.center, marker.elementIndex, bossConfig);
            iterator.remove();
        }
    }

    private void triggerElementalMarker(ServerLevel level, Vec3 center, int elementIndex, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.RuinSpikesConfig config = bossConfig.elementalBarrage;
        BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.ASTRAEL_BARRAGE, config.hitRadius);
        // This particle mapping must match the one in spawnElementalMarker so the blast looks like
        // the warning before it.
        SimpleParticleType particle = switch (elementIndex) {
            case 1 -> ParticleTypes.FLAME;
            case 2 -> ParticleTypes.END_ROD;
            case 3 -> ParticleTypes.POOF;
            default -> ParticleTypes.CRIT;
        };
        level.sendParticles(particle, center.x, center.y + 0.45D, center.z, phaseParticleCount(config.particleCount), config.hitRadius * 0.35D, 0.7D, config.hitRadius * 0.35D, 0.08D);

        int affected = 0;
        // A box 4 blocks tall around the marker, narrowed by the squared-distance check to a
        // sphere of hitRadius.
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(center, config.hitRadius, 4.0D))) {
            if (!isValidPlayerTarget(player) || player.position().distanceToSqr(center) > config.hitRadius * config.hitRadius) {
                continue;
            }
            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            applyBarrageEffect(player, elementIndex, bossConfig.enableVisionEffects, config);
            recordParticipant(player);
        }
        debugSkill(level, "Elemental Barrage marker impacts | affectedPlayers=" + affected + " | elementIndex=" + elementIndex + " | damage=" + format(phaseDamage(config.damage)));
    }

    /**
     * Element 0 gives 2 s of Slowness II, element 1 at least 3 s of fire (a longer burn already on
     * the player is kept), element 2 gives 1 s of blindness plus 2 s of darkness when vision
     * effects are on, and element 3 gives Weakness I.
     */
    private void applyBarrageEffect(Player player, int elementIndex, boolean visionEffectsEnabled, WorldBossesConfig.RuinSpikesConfig config) {
        switch (elementIndex) {
            case 1 -> player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), secondsToTicks(3)));
            case 2 -> applyVisionEffects(player, visionEffectsEnabled, 1, 2);
            // secondsToTicks gives at least one tick, so this weakness is applied even when
            // weaknessDurationSeconds is zero.
            case 3 -> player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(config.weaknessDurationSeconds), 0), this);
            default -> player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, secondsToTicks(2), 1), this);
        }
    }

    private void voidSingularity(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        playPrimordialCastAnimation(level, ANIM_VOID_SINGULARITY);
        WorldBossesConfig.GravityCollapseConfig config = bossConfig.voidSingularity;
        Vec3 center = position().add(0.0D, 0.05D, 0.0D);
        // The singularity opens under the boss's current target if that target is a valid player;
        // otherwise it opens at the boss's own feet.
        if (getTarget() instanceof Player player && isValidPlayerTarget(player)) {
            center = new Vec3(player.getX(), player.getY() + 0.05D, player.getZ());
        }
        activeSingularities.add(new ActiveSingularity(center, config.warningDelayTicks(), config.durationTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ASTRAEL_SINGULARITY);
        spawnSingularityTelegraph(level, center, config, true);
        debugSkill(level, "Astrael starts Void Singularity | hitRadius=" + format(config.hitRadius) + " | warningDelayTicks=" + config.warningDelayTicks() + " | durationTicks=" + config.durationTicks());
    }

    private void tickActiveSingularities(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        if (activeSingularities.isEmpty()) {
            return;
        }

        WorldBossesConfig.GravityCollapseConfig config = bossConfig.voidSingularity;
        Iterator<ActiveSingularity> iterator = activeSingularities.iterator();
        while (iterator.hasNext()) {
            ActiveSingularity singularity = iterator.next();
            singularity.age++;
            // During the warning only the ring is drawn; the singularity does nothing yet.
            if (singularity.age < singularity.warningDelayTicks) {
                if (singularity.age % 4 == 0 || singularity.age == 1) {
                    spawnSingularityTelegraph(level, singularity.center, config, false);
                }
                continue;
            }

            // activeAge is 0 on the tick the warning ends. With an interval of 20 and a duration
            // of 100, damage ticks land at activeAge 0, 1, 20, 40, 60, 80 and 100, and the
            // instance is removed at 100.
            int activeAge = singularity.age - singularity.warningDelayTicks;
            spawnActiveSingularity(level, singularity.center, config);
            if (activeAge % config.tickIntervalTicks() == 0 || activeAge == 1) {
                triggerSingularityTick(level, singularity.center, bossConfig);
            }
            if (activeAge >= singularity.durationTicks) {
                iterator.remove();
            }
        }
    }

    private void triggerSingularityTick(ServerLevel level, Vec3 center, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.GravityCollapseConfig config = bossConfig.voidSingularity;
        int affected = 0;
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(center, config.hitRadius, 5.0D))) {
            if (!isValidPlayerTarget(player) || player.position().distanceToSqr(center) > config.hitRadius * config.hitRadius) {
                continue;
            }
            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damagePerTick));
            // Each damage tick pulls players 0.45 toward the centre, plus a small lift of 0.12.
            Vec3 pull = center.subtract(player.position()).normalize().scale(0.45D);
            player.push(pull.x, 0.12D, pull.z);
            if (config.levitationDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, secondsToTicks(config.levitationDurationSeconds), 0), this);
            }
            applyVisionEffects(player, bossConfig.enableVisionEffects, config.blindnessDurationSeconds, config.darknessDurationSeconds);
            recordParticipant(player);
        }
        // The impact cue plays only when at least one player was caught.
        if (affected > 0) {
            BossCombatFeedback.impact(level, center, BossCombatFeedback.Cue.ASTRAEL_SINGULARITY, config.hitRadius);
        }
        debugSkill(level, "Void Singularity ticks | affectedPlayers=" + affected + " | damage=" + format(phaseDamage(config.damagePerTick)));
    }

    private void worldbreakerBeam(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        playPrimordialCastAnimation(level, ANIM_WORLDBREAKER_BEAM);
        WorldBossesConfig.MoltenCleaveConfig config = bossConfig.worldbreakerBeam;
        Vec3 origin = position().add(0.0D, 0.85D, 0.0D);
        // The direction falls back to the boss's look direction when it has no target; with a
        // target it points from the boss to the target.
        Vec3 direction = getLookAngle();
        if (getTarget() != null) {
            direction = getTarget().position().subtract(position());
        }
        // The direction is flattened and normalised here, as isInsideCone expects: a horizontal
        // unit vector.
        direction = horizontal(direction);

        // Origin and direction are fixed at cast time, so dodging sideways during the warning gets
        // the player out of the beam.
        activeBeams.add(new ActiveBeam(origin, direction, config.warningDelayTicks()));
        BossCombatFeedback.cast(level, this, BossCombatFeedback.Cue.ASTRAEL_BEAM);
        spawnBeamTelegraph(level, origin, direction, config, true);
        debugSkill(level, "Astrael starts Worldbreaker Beam | range=" + format(config.radius) + " | coneAngleDegrees=" + format(config.coneAngleDegrees) + " | warningDelayTicks=" + config.warningDelayTicks());
    }

    private void tickActiveBeams(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        if (activeBeams.isEmpty()) {
            return;
        }

        WorldBossesConfig.MoltenCleaveConfig config = bossConfig.worldbreakerBeam;
        Iterator<ActiveBeam> iterator = activeBeams.iterator();
        while (iterator.hasNext()) {
            ActiveBeam beam = iterator.next();
            beam.age++;
            // Unlike the other skills, the beam redraws on the first tick and then every third
            // tick, and it does so on the firing tick as well.
            if (beam.age % 3 == 0 || beam.age == 1) {
                spawnBeamTelegraph(level, beam.origin, beam.direction, config, false);
            }
            if (beam.age < beam.warningDelayTicks) {
                continue;
            }
            triggerBeam(level, beam.origin, beam.direction, bossConfig);
            iterator.remove();
        }
    }

    private void triggerBeam(ServerLevel level, Vec3 origin, Vec3 direction, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.MoltenCleaveConfig config = bossConfig.worldbreakerBeam;
        BossCombatFeedback.impact(level, origin, BossCombatFeedback.Cue.ASTRAEL_BEAM, config.radius);
        spawnBeamTelegraph(level, origin, direction, config, true);
        int affected = 0;
        // Players are gathered from a box 7 blocks tall around the origin; isInsideCone then does
        // the horizontal range and angle test.
        for (Player player : level.getEntitiesOfClass(Player.class, boxAround(origin, config.radius, 7.0D))) {
            if (!isValidPlayerTarget(player) || !isInsideCone(player.position(), origin, direction, config.radius, config.coneAngleDegrees)) {
                continue;
            }
            affected++;
            player.hurt(level.damageSources().mobAttack(this), phaseDamage(config.damage));
            // The fire is extended to at least fireSeconds and never shortened when the player is
            // already burning longer.
            player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), secondsToTicks(config.fireSeconds)));
            if (config.weaknessDurationSeconds > 0) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, secondsToTicks(config.weaknessDurationSeconds), 0), this);
            }
            // Darkness is fixed at 3 seconds for the beam, while blindness comes from config.
            applyVisionEffects(player, bossConfig.enableVisionEffects, config.blindnessDurationSeconds, 3);
            recordParticipant(player);
        }
        debugSkill(level, "Worldbreaker Beam impacts | affectedPlayers=" + affected + " | damage=" + format(phaseDamage(config.damage)));
    }

    /**
     * Works out the phase from the health percentage and changes it only upward, so healing never
     * moves the boss back a phase.
     */
    private void updateBossPhase(ServerLevel level, WorldBossesConfig.AstraelBossConfig bossConfig) {
        WorldBossesConfig.PhaseConfig phases = bossConfig.phases;
        if (phases == null || !phases.enabled) {
            // With phases off or missing, the boss drops back to phase 1 and a white bar, and the
            // colour is written only when the phase actually changes.
            if (currentPhase != 1) {
                currentPhase = 1;
                setBossBarColor(parseBossBarColor("WHITE"));
            }
            return;
        }

        // A max health of zero or less is treated as full health, which avoids dividing by zero.
        double healthPercent = getMaxHealth() <= 0.0F ? 100.0D : getHealth() / getMaxHealth() * 100.0D;
        int nextPhase = 1;
        // With thresholds of 60 and 30, health at 250/1000 = 25% goes straight to phase 3, and
        // onPhaseChanged runs once with the phase 3 message.
        if (healthPercent <= phases.phase3HealthPercent) {
            nextPhase = 3;
        } else if (healthPercent <= phases.phase2HealthPercent) {
            nextPhase = 2;
        }

        if (nextPhase <= currentPhase) {
            return;
        }

        currentPhase = nextPhase;
        onPhaseChanged(level, phases, healthPercent);
    }

    /**
     * Phase-change effects: bar colour, roar animation, feedback cue, particles, an optional chat
     * broadcast and a debug line.
     */
    private void onPhaseChanged(ServerLevel level, WorldBossesConfig.PhaseConfig phases, double healthPercent) {
        setBossBarColor(phaseBossBarColor(phases));
        triggerAnim("Action", "phase_roar");
        BossCombatFeedback.phaseShift(level, this, BossCombatFeedback.Cue.ASTRAEL_SINGULARITY, currentPhase);
        // phaseChangeParticles sets the END_ROD burst with a floor of 24; the PORTAL and FLAME
        // bursts are a half and a fifth of it, with floors of 20 and 16.
        int particleCount = Math.max(24, phases.phaseChangeParticles);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.8D, getZ(), particleCount, 2.8D, 1.4D, 2.8D, 0.12D);
        level.sendParticles(ParticleTypes.PORTAL, getX(), getY() + 1.2D, getZ(), Math.max(20, particleCount / 2), 2.2D, 0.9D, 2.2D, 0.14D);
        level.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1.0D, getZ(), Math.max(16, particleCount / 5), 1.8D, 0.5D, 1.8D, 0.05D);

        // Only phases 2 and 3 reach here, so any value other than 2 means phase 3.
        String text = currentPhase == 2
                ? phases.phase2Message
                : phases.phase3Message;

        // Two switches must both be on: the boss config's announcePhaseChanges and the wider
        // ModMessages.phaseMessages().
        if (phases.announcePhaseChanges && ModMessages.phaseMessages()) {
            broadcastPhaseMessage(level, text, currentPhase == 2 ? ChatFormatting.GOLD : ChatFormatting.DARK_PURPLE, phases.phaseBroadcastRadius);
        }

        debugSkill(level, "Astrael phase changed | phase=" + currentPhase
                + " | healthPercent=" + format(healthPercent)
                + " | bossBarColor=" + phaseBossBarColor(phases).name()
                + " | cooldownMultiplier=" + format(phaseCooldownMultiplier())
                + " | damageMultiplier=" + format(phaseDamageMultiplier()));
    }

    /**
     * Sends the message only to players in this level within radius blocks of the boss, comparing
     * squared distances so no square root is needed.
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
     * Any phase of 3 or above uses the phase 3 colour; anything else below 2 uses the phase 1
     * colour.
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
     * Trims the value and upper-cases it in the root locale before matching it to an enum
     * constant, so " purple " works; null or an unknown name gives WHITE.
     */
    private BossEvent.BossBarColor parseBossBarColor(String value) {
        if (value == null) {
            return BossEvent.BossBarColor.WHITE;
        }
        try {
            return BossEvent.BossBarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return BossEvent.BossBarColor.WHITE;
        }
    }

    /**
     * Scales a base cooldown by the phase multiplier with a floor of 20 ticks: 100 × 0.5 gives 50,
     * but 30 × 0.5 = 15 is raised to 20.
     */
    private int adjustedCooldownTicks(int baseTicks) {
        return Math.max(20, (int) Math.round(baseTicks * phaseCooldownMultiplier()));
    }

    /**
     * Base damage is scaled by both the phase and the raid multiplier, for example 10 × 1.5 × 1.2
     * = 18.
     */
    private float phaseDamage(float baseDamage) {
        return (float) (baseDamage * phaseDamageMultiplier() * raidDamageMultiplier());
    }

    /**
     * Rounds the scaled count and never returns less than 1, so a particle call is never made with
     * a count of zero.
     */
    private int phaseParticleCount(int baseCount) {
        return Math.max(1, (int) Math.round(baseCount * phaseParticleMultiplier()));
    }

    /**
     * Phase 3 also multiplies in the final enrage factor when it is enabled, for example 0.7 × 0.8
     * = 0.56 of the base cooldown.
     */
    private double phaseCooldownMultiplier() {
        WorldBossesConfig.AstraelBossConfig config = WorldBossesConfig.INSTANCE.astrael;
        WorldBossesConfig.PhaseConfig phases = config.phases;
        if (phases == null || !phases.enabled) {
            return 1.0D;
        }
        double multiplier = 1.0D;
        if (currentPhase >= 3) {
            multiplier = phases.phase3CooldownMultiplier;
        } else if (currentPhase == 2) {
            multiplier = phases.phase2CooldownMultiplier;
        }
        if (config.finalEnrage && currentPhase >= 3) {
            multiplier *= config.finalEnrageCooldownMultiplier;
        }
        return multiplier;
    }

    private double phaseDamageMultiplier() {
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.astrael.phases;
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
        WorldBossesConfig.PhaseConfig phases = WorldBossesConfig.INSTANCE.astrael.phases;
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
     * The first mark is denser and adds a ground ring of radius 1.35; the repeating marks send
     * only the smaller bursts.
     */
    private void spawnPrimordialChainTelegraph(ServerLevel level, Vec3 targetPos, WorldBossesConfig.PrimordialChainsConfig config, boolean initial) {
        level.sendParticles(ParticleTypes.END_ROD, targetPos.x, targetPos.y + 1.0D, targetPos.z, initial ? 26 : 9, 0.45D, 0.85D, 0.45D, 0.08D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, targetPos.x, targetPos.y + 1.0D, targetPos.z, initial ? 18 : 6, 0.35D, 0.65D, 0.35D, 0.08D);
        if (initial) {
            spawnParticleRing(level, ParticleTypes.END_ROD, targetPos.add(0.0D, 0.06D, 0.0D), 1.35D, 28, 0.08D, 0.03D);
        }
    }

    /**
     * Draws a wavy line of particles from above the boss to the target's chest height.
     */
    private void spawnPrimordialChainTrail(ServerLevel level, Vec3 targetPos, Vec3 bossPos, WorldBossesConfig.PrimordialChainsConfig config) {
        Vec3 start = bossPos.add(0.0D, 1.8D, 0.0D);
        Vec3 end = targetPos.add(0.0D, 1.1D, 0.0D);
        Vec3 diff = end.subtract(start);
        // Point count is the length times a density of at least 2, with a minimum of 8 steps: a
        // 10-block chain with density 3 gets 30 steps, i.e. 31 points.
        int steps = Math.max(8, (int) Math.ceil(diff.length() * Math.max(2, config.chainVisualDensity)));
        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / steps;
            Vec3 point = start.add(diff.scale(progress));
            // The sine goes through four full waves along the chain with an amplitude of 0.06,
            // offset in opposite directions on x and z for the two particle types so they twist
            // around each other.
            double wave = Math.sin(progress * Math.PI * 8.0D) * 0.06D;
            level.sendParticles(ParticleTypes.END_ROD, point.x + wave, point.y, point.z - wave, 1, 0.004D, 0.004D, 0.004D, 0.015D);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.REVERSE_PORTAL, point.x - wave, point.y, point.z + wave, 1, 0.004D, 0.004D, 0.004D, 0.02D);
            }
            if (i % 5 == 0) {
                level.sendParticles(ParticleTypes.CRIT, point.x, point.y, point.z, 1, 0.006D, 0.006D, 0.006D, 0.01D);
            }
        }
    }

    /**
     * Three nested rings mark the nova area: the full radius, 70% of it, and an inner ring of 38%
     * that is never smaller than 1.5 blocks.
     */
    private void spawnCataclysmTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.CataclysmNovaConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.END_ROD, center, config.radius, Math.max(48, phaseParticleCount(config.particleCount) / 4), 0.10D, 0.04D);
        spawnParticleRing(level, ParticleTypes.FLAME, center, config.radius * 0.70D, Math.max(28, phaseParticleCount(config.particleCount) / 6), 0.14D, 0.04D);
        spawnParticleRing(level, ParticleTypes.REVERSE_PORTAL, center, Math.max(1.5D, config.radius * 0.38D), Math.max(24, phaseParticleCount(config.particleCount) / 8), 0.55D, 0.08D);
        if (initial) {
            level.sendParticles(ParticleTypes.PORTAL, center.x, center.y + 1.4D, center.z, Math.max(32, phaseParticleCount(config.particleCount) / 4), 1.4D, 1.1D, 1.4D, 0.14D);
        }
    }

    private void spawnElementalShiftVisuals(ServerLevel level) {
        triggerAnim(ACCENT_CONTROLLER, ANIM_ELEMENTAL_SHIFT);
        // Index 0 uses CRIT, matching the WHITE colour chosen for index 0 in tickElementalShift.
        SimpleParticleType particle = switch (elementalShiftIndex) {
            case 1 -> ParticleTypes.FLAME;
            case 2 -> ParticleTypes.END_ROD;
            case 3 -> ParticleTypes.HAPPY_VILLAGER;
            case 4 -> ParticleTypes.REVERSE_PORTAL;
            default -> ParticleTypes.CRIT;
        };
        level.sendParticles(particle, getX(), getY() + 1.4D, getZ(), 80, 1.2D, 0.9D, 1.2D, 0.09D);
        spawnParticleRing(level, particle, position().add(0.0D, 0.05D, 0.0D), 3.0D, 48, 0.18D, 0.04D);
    }

    /**
     * Shared cast flourish: triggers the named skill animation on the "Action" controller and
     * sends three particle bursts at the boss.
     */
    private void playPrimordialCastAnimation(ServerLevel level, String animation) {
        triggerAnim("Action", animation);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.75D, getZ(), 22, 0.65D, 0.65D, 0.65D, 0.08D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.25D, getZ(), 22, 0.75D, 0.55D, 0.75D, 0.10D);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 0.35D, getZ(), 12, 0.85D, 0.15D, 0.85D, 0.02D);
    }

    /**
     * The outer END_ROD ring marks the slam radius, and the inner flame ring sits at 70% of it
     * with half as many points (minimum 8).
     */
    private void spawnPrimordialRing(ServerLevel level, Vec3 center, double radius, int points, boolean initial) {
        spawnParticleRing(level, ParticleTypes.END_ROD, center, radius, points, 0.10D, 0.02D);
        spawnParticleRing(level, ParticleTypes.FLAME, center, radius * 0.70D, Math.max(8, points / 2), 0.12D, 0.02D);
        if (initial) {
            level.sendParticles(ParticleTypes.PORTAL, center.x, center.y + 0.75D, center.z, 28, radius * 0.25D, 0.45D, radius * 0.25D, 0.12D);
        }
    }

    /**
     * The ring traces hitRadius, so the telegraph shows exactly the area the blast will hit.
     */
    private void spawnElementalMarker(ServerLevel level, Vec3 center, WorldBossesConfig.RuinSpikesConfig config, boolean initial, int elementIndex) {
        SimpleParticleType particle = switch (elementIndex) {
            case 1 -> ParticleTypes.FLAME;
            case 2 -> ParticleTypes.END_ROD;
            case 3 -> ParticleTypes.POOF;
            default -> ParticleTypes.CRIT;
        };
        spawnParticleRing(level, particle, center, config.hitRadius, Math.max(12, phaseParticleCount(config.particleCount) / 5), 0.10D, 0.02D);
        if (initial) {
            level.sendParticles(particle, center.x, center.y + 0.65D, center.z, 10, config.hitRadius * 0.25D, 0.25D, config.hitRadius * 0.25D, 0.04D);
        }
    }

    private void spawnSingularityTelegraph(ServerLevel level, Vec3 center, WorldBossesConfig.GravityCollapseConfig config, boolean initial) {
        spawnParticleRing(level, ParticleTypes.PORTAL, center, config.hitRadius, Math.max(20, phaseParticleCount(config.particleCount) / 5), 0.08D, 0.08D);
        if (initial) {
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 1.0D, center.z, 16, config.hitRadius * 0.25D, 0.4D, config.hitRadius * 0.25D, 0.04D);
        }
    }

    /**
     * Drawn every tick while the singularity is active; the END_ROD ring is added on about one
     * tick in three, chosen at random.
     */
    private void spawnActiveSingularity(ServerLevel level, Vec3 center, WorldBossesConfig.GravityCollapseConfig config) {
        level.sendParticles(ParticleTypes.PORTAL, center.x, center.y + 0.55D, center.z, Math.max(10, phaseParticleCount(config.particleCount) / 8), config.hitRadius * 0.55D, 0.35D, config.hitRadius * 0.55D, 0.12D);
        if (getRandom().nextInt(3) == 0) {
            spawnParticleRing(level, ParticleTypes.END_ROD, center, config.hitRadius, 10, 0.15D, 0.01D);
        }
    }

    private void spawnBeamTelegraph(ServerLevel level, Vec3 origin, Vec3 direction, WorldBossesConfig.MoltenCleaveConfig config, boolean initial) {
        // At least 8 points along the beam; a range of 20 gives ceil(27.0) = 27 points about 0.74
        // blocks apart.
        int steps = Math.max(8, (int) Math.ceil(config.radius * 1.35D));
        for (int i = 1; i <= steps; i++) {
            double distance = config.radius * i / steps;
            Vec3 point = origin.add(direction.scale(distance));
            // side is the cone's half-width at that distance; it widens the CRIT spread, capped at
            // 0.7.
            double side = Math.tan(Math.toRadians(config.coneAngleDegrees / 2.0D)) * distance;
            level.sendParticles(ParticleTypes.END_ROD, point.x, point.y, point.z, 1, 0.02D, 0.03D, 0.02D, 0.01D);
            if (i % 3 == 0) {
                level.sendParticles(ParticleTypes.CRIT, point.x, point.y, point.z, 1, Math.min(0.7D, side * 0.15D), 0.03D, Math.min(0.7D, side * 0.15D), 0.02D);
            }
        }
        if (initial) {
            level.sendParticles(ParticleTypes.PORTAL, origin.x, origin.y, origin.z, 24, 0.8D, 0.35D, 0.8D, 0.12D);
        }
    }

    /**
     * Places points evenly spaced around a horizontal circle; with points of zero or less nothing
     * is sent.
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
     * Compares horizontal positions only, so height differences never take a player out of the
     * beam.
     */
    private boolean isInsideCone(Vec3 playerPos, Vec3 origin, Vec3 direction, double range, double coneAngleDegrees) {
        Vec3 offset = playerPos.subtract(origin);
        Vec3 toPlayer = new Vec3(offset.x, 0.0D, offset.z);
        double distanceSqr = toPlayer.lengthSqr();
        // Players outside the range or almost on top of the origin skip the angle test, since a
        // zero-length vector cannot be normalised.
        if (distanceSqr > range * range || distanceSqr < 0.001D) {
            // Outside the cone test, only players right next to the origin are hit
            return distanceSqr < 2.25D;
        }
        // direction must be a horizontal unit vector for the dot product to be the cosine of the
        // angle to the player; a 60° cone gives a threshold of cos 30° ≈ 0.866.
        double dot = toPlayer.normalize().dot(direction);
        double threshold = Math.cos(Math.toRadians(coneAngleDegrees / 2.0D));
        return dot >= threshold;
    }

    /**
     * Drops the vertical part and normalises; a vector that is almost vertical gives +x instead of
     * an undefined direction.
     */
    private Vec3 horizontal(Vec3 vector) {
        Vec3 horizontal = new Vec3(vector.x, 0.0D, vector.z);
        if (horizontal.lengthSqr() < 0.001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        return horizontal.normalize();
    }

    /**
     * radius is the horizontal half-width, and height is split evenly above and below the centre.
     */
    private AABB boxAround(Vec3 center, double radius, double height) {
        return new AABB(center.x - radius, center.y - height / 2.0D, center.z - radius, center.x + radius, center.y + height / 2.0D, center.z + radius);
    }

    /**
     * Blindness and darkness are applied only when vision effects are enabled, and each one only
     * for a positive duration.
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

    private String format(double value) {
        // Uses Locale.ROOT so debug numbers always use a dot as the decimal separator, whatever
        // the server locale.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Converts at 20 ticks per second with a floor of one tick, so zero or negative seconds become
     * 1 tick.
     */
    private int secondsToTicks(int seconds) {
        return Math.max(1, seconds * 20);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the phase is stored; cooldowns, pending skill instances, the mace counter and the
        // elemental shift state start over on load.
        output.putInt("phase", currentPhase);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing phase key falls back to 1, and the bar colour is then set to match the
        // restored phase.
        currentPhase = input.getIntOr("phase", 1);
        setBossBarColor(phaseBossBarColor(WorldBossesConfig.INSTANCE.astrael.phases));
    }

    /**
     * Reward item this boss supplies to the inherited drop and reward handling.
     */
    @Override
    public Item elementRewardItem() {
        return ModItems.PRIMORDIAL_CORE;
    }

    @Override
    public Item raidCacheItem() {
        return ModItems.PRIMORDIAL_RAID_CACHE;
    }

    @Override
    public String advancementId() {
        // Advancement id this boss reports to the base class.
        return "worldbosses:worldbreakers_end";
    }

    /**
     * A pending chain tracks its target by UUID rather than by entity reference, and the warning
     * delay is fixed at cast time so config changes do not affect chains already running.
     */
    private static class ActivePrimordialChain {
        private final UUID targetUuid;
        private final int warningDelayTicks;
        private int age;

        private ActivePrimordialChain(UUID targetUuid, int warningDelayTicks) {
            this.targetUuid = targetUuid;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * The centre is captured at cast time, and age counts up from 0 until it reaches
     * warningDelayTicks.
     */
    private static class ActiveCataclysmNova {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveCataclysmNova(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * Pending slam: a fixed centre, the warning delay taken from config at cast time, and the age
     * in ticks since the cast.
     */
    private static class ActiveSlam {
        private final Vec3 center;
        private final int warningDelayTicks;
        private int age;

        private ActiveSlam(Vec3 center, int warningDelayTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }

    /**
     * elementIndex ranges from 0 to 3 and selects both the marker particle and the effect applied
     * on impact.
     */
    private static class ActiveBarrageMarker {
        private final Vec3 center;
        private final int warningDelayTicks;
        private final int elementIndex;
        private int age;

        private ActiveBarrageMarker(Vec3 center, int warningDelayTicks, int elementIndex) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.elementIndex = elementIndex;
            this.age = 0;
        }
    }

    /**
     * Unlike the other records, this one stays in its list for durationTicks after the warning,
     * damaging on a fixed interval.
     */
    private static class ActiveSingularity {
        private final Vec3 center;
        private final int warningDelayTicks;
        private final int durationTicks;
        private int age;

        private ActiveSingularity(Vec3 center, int warningDelayTicks, int durationTicks) {
            this.center = center;
            this.warningDelayTicks = warningDelayTicks;
            this.durationTicks = durationTicks;
            this.age = 0;
        }
    }

    /**
     * The direction is stored already flattened and normalised by horizontal(), as isInsideCone
     * expects.
     */
    private static class ActiveBeam {
        private final Vec3 origin;
        private final Vec3 direction;
        private final int warningDelayTicks;
        private int age;

        private ActiveBeam(Vec3 origin, Vec3 direction, int warningDelayTicks) {
            this.origin = origin;
            this.direction = direction;
            this.warningDelayTicks = warningDelayTicks;
            this.age = 0;
        }
    }
}
