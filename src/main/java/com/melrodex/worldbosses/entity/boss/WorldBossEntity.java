/*
 * Runs the shared server-side behaviour of a boss monster, with subclasses adding their skills
 * through serverTickSkills. Each server tick runs in a fixed order: the lifetime limit, a fallback
 * arena centre, one-time global scaling, armour tracking, the boss bar, arena protection,
 * self-heal and combat pressure, and then skills, which run only while the boss has a valid
 * target. Incoming damage passes through hurtServer, which records the attacking player and
 * applies the set-bonus, companion, mace and health-cap adjustments in sequence. The participant
 * map, fight start time, armoured-player set and arena centre are shared by scaling, rewards and
 * saving. On death, BossRewardManager receives the boss and its participants.
 */
package com.melrodex.worldbosses.entity.boss;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.item.ShadowbreakerSetBonus;
import com.melrodex.worldbosses.server.BossRewardManager;
import com.melrodex.worldbosses.server.LoyalCompanionsCompat;
import com.melrodex.worldbosses.server.ModMessages;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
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
 * Subclasses supply the skill tick, the reward items and the advancement id; everything else here
 * is common to every boss.
 */
public abstract class WorldBossEntity extends Monster implements GeoEntity {

    /**
     * Tags are stored with the entity, so this tag still marks the boss as scaled after a save and
     * reload, when the in-memory flag below has been reset.
     */
    private static final String GLOBAL_SCALING_TAG = "worldbosses_global_scaling_applied";

    /**
     * Keyed by player UUID, and a LinkedHashMap keeps players in the order of their first recorded
     * hit. recordParticipant fills it and raid scaling reads it. Only the keys are saved.
     */
    private final Map<UUID, BossParticipantData> participants = new LinkedHashMap<>();
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Each boss gets its own bar under a random UUID; updateBossBar decides which players can see
     * it.
     */
    private final ServerBossEvent bossEvent;

    /**
     * The player count that raid scaling last applied. updateRaidScaling compares new counts
     * against it to decide whether to rescale.
     */
    private int currentScalingPlayerCount = 1;
    /**
     * Last raid multipliers, kept so that raidDamageMultiplier can report the current damage
     * factor to subclass skills.
     */
    private double currentRaidHealthMultiplier = 1.0D;
    private double currentRaidDamageMultiplier = 1.0D;
    /**
     * Null until the first server tick, initializeBossArena or loading a save sets it; the arena
     * check, the leash and void rescue all measure from it.
     */
    private BlockPos arenaCenter;
    /**
     * In-memory guard that stops the global scaling check from running every tick; the saved tag
     * is what stops it from being applied twice across reloads.
     */
    private boolean globalScalingApplied;
    /**
     * Counts ticks up to 20, so the arena check and the three second-based counters below advance
     * once per second.
     */
    private int arenaTickCounter;
    private int noPlayersNearbySeconds;
    private int outsideArenaSeconds;
    /**
     * Counted down in arena seconds; while it is above zero, no arena warning is broadcast.
     */
    private int arenaWarningCooldown;
    private int selfHealTickCounter;
    /**
     * Advanced only by tickSelfHeal, one interval at a time, so it measures time since spawn only
     * while self-heal is enabled.
     */
    private int combatAgeSeconds;
    /**
     * Advances only on ticks when the boss has a valid combat target, so the pressure pulse waits
     * through any time without one.
     */
    private int combatPressureTickCounter;

    /**
     * -1 means the fight has not started; tickChallenges sets it on the first server tick, not on
     * the first hit.
     */
    private long fightStartTime = -1L;
    /**
     * UUIDs of every player seen wearing armour within the reward area at any point in the fight;
     * once added, a player is never removed.
     */
    private final Set<UUID> armoredPlayers = new HashSet<>();

    /**
     * Marks the boss as persistence-required and creates its boss bar without screen darkening;
     * the bar stays empty until updateBossBar adds players.
     */
    protected WorldBossEntity(EntityType<? extends Monster> entityType,
                              Level level,
                              Component bossName,
                              BossEvent.BossBarColor color) {
        super(entityType, level);
        this.setPersistenceRequired();
        this.bossEvent = new ServerBossEvent(
                UUID.randomUUID(),
                bossName,
                color,
                BossEvent.BossBarOverlay.PROGRESS
        );
        this.bossEvent.setDarkenScreen(false);
    }

    /**
     * A null colour leaves the bar's existing colour unchanged.
     */
    protected void setBossBarColor(BossEvent.BossBarColor color) {
        if (color != null) {
            this.bossEvent.setColor(color);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController());
        controllers.add(DefaultAnimations.genericAttackAnimation(DefaultAnimations.ATTACK_SLAM));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    /**
     * Builds a walk/idle controller whose walk playback speed follows the boss's real horizontal
     * movement instead of a fixed rate; walkCycleBlocksPerTick is the distance per tick at which
     * the walk plays at normal speed.
     */
    protected static <T extends WorldBossEntity> AnimationController<T> speedScaledMovementController(double walkCycleBlocksPerTick) {
        return new AnimationController<T>("Movement", 6, test -> {
            if (!test.isMoving()) {
                test.setControllerSpeed(1.0F);
                return test.setAndContinue(DefaultAnimations.IDLE);
            }

            // Match the walk animation speed to the actual horizontal movement speed
            T entity = test.animatable();
            // Horizontal distance moved since the previous tick, taken from the stored previous x
            // and z positions; vertical motion is ignored.
            double blocksPerTick = Math.hypot(
                    entity.getX() - entity.xo,
                    entity.getZ() - entity.zo
            );
            // The ratio is clamped to 0.55–1.4. With a cycle of 0.2, a boss moving 0.1 blocks per
            // tick gets 0.5, raised to 0.55, and one moving 0.3 gets 1.5, lowered to 1.4.
            test.setControllerSpeed((float) Math.max(0.55D, Math.min(1.4D, blocksPerTick / walkCycleBlocksPerTick)));
            return test.setAndContinue(DefaultAnimations.WALK);
        });
    }

    /**
     * Name shared by actionController and every triggerAnim call; the two must match for a
     * triggered animation to play.
     */
    protected static final String ACTION_CONTROLLER = "Action";
    protected static final String ANIM_SWIPE_LEFT = "swipe_left";
    protected static final String ANIM_SWIPE_RIGHT = "swipe_right";
    protected static final String ANIM_PHASE_ROAR = "phase_roar";

    /**
     * The handler always returns STOP, so this controller plays only animations started with
     * triggerAnim. The two swipes and the roar are always registered, and each skill name passed
     * in is mapped to the animation "skill.<name>".
     */
    protected static <T extends WorldBossEntity> AnimationController<T> actionController(String... skills) {
        AnimationController<T> controller = new AnimationController<T>(ACTION_CONTROLLER, 3,
                test -> PlayState.STOP)
                .triggerableAnim(ANIM_SWIPE_LEFT, RawAnimation.begin().thenPlay("attack.swipe_left"))
                .triggerableAnim(ANIM_SWIPE_RIGHT, RawAnimation.begin().thenPlay("attack.swipe_right"))
                .triggerableAnim(ANIM_PHASE_ROAR, RawAnimation.begin().thenPlay("misc.phase_roar"));
        for (String skill : skills) {
            controller.triggerableAnim(skill, RawAnimation.begin().thenPlay("skill." + skill));
        }
        return controller;
    }

    protected void triggerMeleeSwipe() {
        // Picks the left or right swipe at random with equal chance.
        triggerAnim(ACTION_CONTROLLER, this.random.nextBoolean() ? ANIM_SWIPE_LEFT : ANIM_SWIPE_RIGHT);
    }

    /**
     * Number of ticks the body stays before removal; subclasses override it to match the length of
     * their death animation.
     */
    protected int deathAnimationTicks() {
        return 20;
    }

    /**
     * Replaces the default death handling: deathTime advances on both sides, but only the server
     * broadcasts the entity event and removes the boss, once deathTime reaches
     * deathAnimationTicks(). The isRemoved check keeps this from running twice.
     */
    @Override
    protected void tickDeath() {
        this.deathTime++;
        if (this.deathTime >= deathAnimationTicks() && !this.level().isClientSide() && !this.isRemoved()) {
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Distance never despawns a boss; this class removes one only through death, the lifetime
     * limit or the arena-protection despawn.
     */
    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected void registerGoals() {
        // Lower priority numbers win: the boss keeps itself afloat first, then attacks, and
        // wanders or looks at players only when idle.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false));
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.7D));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 16.0F));
        // Retaliation against whoever hurt the boss takes precedence over picking the nearest
        // player, and the true flag makes that player search require line of sight.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void tick() {
        super.tick();

        // Everything below reads config and changes world state, so clients only get the vanilla
        // tick.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // A dying boss still ticks until tickDeath removes it; the bar is cleared now so players
        // stop seeing an empty bar during the death animation.
        if (this.dead || this.isDeadOrDying()) {
            this.bossEvent.removeAllPlayers();
            return;
        }

        // A true result means the boss has just been discarded, so no further logic may touch it.
        if (tickLifetimeLimit(serverLevel)) {
            return;
        }

        // Falls back to the position on the first tick when no spawner called initializeBossArena
        // and no saved centre was loaded.
        if (this.arenaCenter == null) {
            this.arenaCenter = this.blockPosition().immutable();
        }

        applyGlobalScalingIfNeeded();
        tickChallenges(serverLevel);
        updateBossBar(serverLevel);
        tickArenaProtection(serverLevel);
        tickSelfHeal(serverLevel);
        tickCombatPressure(serverLevel);

        // Dropping creative, spectating or dead targets first means the check below and every
        // skill see only a valid target.
        clearInvalidCombatTarget();
        if (!hasValidCombatTarget()) {
            return;
        }

        // Skills run only while a valid target exists, so a boss without one never casts.
        serverTickSkills(serverLevel);
    }

    protected abstract void serverTickSkills(ServerLevel serverLevel);

    /**
     * Controlled entirely by the debug config: nothing happens when debug is off, the console gets
     * the message when logging is enabled, and players within broadcastRadius of the boss get it
     * in chat when broadcasting is enabled.
     */
    public void debugSkill(ServerLevel serverLevel, String message) {
        WorldBossesConfig.DebugConfig debug = WorldBossesConfig.INSTANCE.debug;
        if (debug == null || !debug.enabled) {
            return;
        }

        String fullMessage = "[World Bosses Debug] " + message;

        if (debug.logToConsole) {
            WorldBosses.LOGGER.info(fullMessage);
        }

        if (!debug.broadcastToPlayers) {
            return;
        }

        // Comparing squared distances avoids a square root for every player.
        double radiusSqr = debug.broadcastRadius * debug.broadcastRadius;
        Component component = Component.literal(fullMessage).withStyle(ChatFormatting.AQUA);

        for (ServerPlayer player : serverLevel.players()) {
            if (player.distanceToSqr(this) <= radiusSqr) {
                player.sendSystemMessage(component);
            }
        }
    }

    /**
     * Rescales health and damage to the number of recently active participants near the boss.
     * Nothing happens while scaling is disabled, while the boss is dying, or when the clamped
     * count gives no change: an equal count always returns early, and with onlyScaleUp so does any
     * count that is not larger.
     */
    protected void updateRaidScaling(ServerLevel serverLevel, WorldBossesConfig.BossConfig config, String bossDisplayName) {
        if (config == null || config.raidScaling == null || !config.raidScaling.enabled || this.isDeadOrDying()) {
            return;
        }

        WorldBossesConfig.RaidScalingConfig scaling = config.raidScaling;
        int activePlayers = countActiveScalingParticipants(serverLevel, scaling);
        // Clamps the count into [basePlayerCount, maxScaledPlayers]; with a base of 1 and a
        // maximum of 8, zero active players counts as 1 and twelve count as 8.
        activePlayers = Math.max(scaling.basePlayerCount, Math.min(scaling.maxScaledPlayers, activePlayers));

        // In only-scale-up mode a smaller group never lowers the multipliers already applied.
        if (scaling.onlyScaleUp && activePlayers <= this.currentScalingPlayerCount) {
            return;
        }

        if (!scaling.onlyScaleUp && activePlayers == this.currentScalingPlayerCount) {
            return;
        }

        // Only players above the base count add to the multipliers. With a base of 1, 4 players
        // and 25 percent per extra player, extraPlayers is 3 and the health multiplier is 1 + 0.25
        // × 3 = 1.75.
        int extraPlayers = Math.max(0, activePlayers - scaling.basePlayerCount);
        double healthMultiplier = 1.0D + (scaling.healthPerExtraPlayerPercent / 100.0D) * extraPlayers;
        double damageMultiplier = 1.0D + (scaling.damagePerExtraPlayerPercent / 100.0D) * extraPlayers;

        // applyRaidScaling rebuilds the attributes from the configured base values, so successive
        // updates replace one another instead of compounding.
        applyRaidScaling(config, healthMultiplier, damageMultiplier);

        // The previous count is kept only for the debug message.
        int oldPlayerCount = this.currentScalingPlayerCount;
        this.currentScalingPlayerCount = activePlayers;
        this.currentRaidHealthMultiplier = healthMultiplier;
        this.currentRaidDamageMultiplier = damageMultiplier;

        debugSkill(serverLevel, bossDisplayName + " raid scaling updated | players=" + activePlayers
                + " | previousPlayers=" + oldPlayerCount
                + " | healthMultiplier=" + formatMultiplier(healthMultiplier)
                + " | damageMultiplier=" + formatMultiplier(damageMultiplier)
                + " | maxHealth=" + formatMultiplier(this.getMaxHealth()));

        // The change is announced only when the boss config and the global message setting both
        // allow it, and only to players within the active-participant radius.
        if (scaling.announceChanges && ModMessages.raidScalingMessages()) {
            broadcastRaidScalingMessage(serverLevel, bossDisplayName, activePlayers, healthMultiplier, damageMultiplier, scaling.activeParticipantRadius);
        }
    }

    /**
     * Combines the raid and global damage factors for subclass skills; with raid 1.5 and global
     * 2.0 a skill's damage is multiplied by 3.0.
     */
    protected double raidDamageMultiplier() {
        return this.currentRaidDamageMultiplier * this.globalDamageMultiplier();
    }

    protected int currentScalingPlayerCount() {
        return this.currentScalingPlayerCount;
    }

    /**
     * Sets the arena centre, using the boss's own position when null, and restarts the arena,
     * self-heal and pressure timers. The per-second tick counter and the warning cooldown are left
     * as they are.
     */
    public void initializeBossArena(BlockPos center) {
        this.arenaCenter = center == null ? this.blockPosition().immutable() : center.immutable();
        this.noPlayersNearbySeconds = 0;
        this.outsideArenaSeconds = 0;
        this.selfHealTickCounter = 0;
        this.combatAgeSeconds = 0;
        this.combatPressureTickCounter = 0;
    }

    /**
     * Counts living bosses of any subclass in a box around the centre. The horizontal reach is at
     * least 128 blocks and the vertical reach is 512 blocks each way, so a radius of 64 still
     * searches 128.
     */
    public static int countAliveBossesNear(ServerLevel level, BlockPos center, int radius) {
        int safeRadius = Math.max(128, radius);
        AABB area = new AABB(center).inflate(safeRadius, 512.0D, safeRadius);
        return level.getEntitiesOfClass(WorldBossEntity.class, area, boss -> boss != null && boss.isAlive() && !boss.isRemoved()).size();
    }

    /**
     * Multiplies the base health and attack damage by the global config factors once in the
     * entity's lifetime, keeping the current health percentage.
     */
    private void applyGlobalScalingIfNeeded() {
        if (this.globalScalingApplied || this.isDeadOrDying()) {
            return;
        }

        // Set before the tag check, so this runs at most once per loaded instance even when the
        // tag is already present.
        this.globalScalingApplied = true;

        // The tag survives saving, so the scaling is applied only once per entity
        if (!this.addTag(GLOBAL_SCALING_TAG)) {
            return;
        }

        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        if (scaling == null || !scaling.enabled) {
            return;
        }

        // Multipliers below 0.01 are raised to 0.01, and the old maximum is taken as at least 1 to
        // avoid dividing by zero.
        double healthMultiplier = Math.max(0.01D, scaling.globalHealthMultiplier);
        double damageMultiplier = Math.max(0.01D, scaling.globalDamageMultiplier);
        double oldMaxHealth = Math.max(1.0D, this.getMaxHealth());
        double healthPercent = Math.max(0.0D, Math.min(1.0D, this.getHealth() / oldMaxHealth));

        AttributeInstance healthAttribute = this.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttribute != null) {
            // With a base of 500, health at 250 and a multiplier of 2, the maximum becomes 1000
            // and health is set to 50 percent of it, 500, never less than 1.
            double newMaxHealth = Math.max(1.0D, healthAttribute.getBaseValue() * healthMultiplier);
            healthAttribute.setBaseValue(newMaxHealth);
            this.setHealth((float) Math.max(1.0D, newMaxHealth * healthPercent));
        }

        AttributeInstance attackAttribute = this.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttribute != null) {
            attackAttribute.setBaseValue(Math.max(0.0D, attackAttribute.getBaseValue() * damageMultiplier));
        }
    }

    /**
     * Returns 1.0 while global scaling is missing or disabled, so applyRaidScaling then uses the
     * configured values unchanged.
     */
    private double globalHealthMultiplier() {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        return scaling != null && scaling.enabled ? Math.max(0.01D, scaling.globalHealthMultiplier) : 1.0D;
    }

    private double globalDamageMultiplier() {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        return scaling != null && scaling.enabled ? Math.max(0.01D, scaling.globalDamageMultiplier) : 1.0D;
    }

    /**
     * Every interval, damages and debuffs non-creative players within the pressure radius and
     * records them as participants; the pulse only counts down while the boss has a valid target.
     */
    private void tickCombatPressure(ServerLevel serverLevel) {
        WorldBossesConfig.BossCombatPressureConfig pressure = WorldBossesConfig.INSTANCE.bossCombatPressure;
        if (pressure == null || !pressure.enabled || this.isDeadOrDying() || !this.isAlive() || !hasValidCombatTarget()) {
            return;
        }

        this.combatPressureTickCounter++;
        // An interval of 3 seconds fires on the 60th counted tick; values under 1 are treated as 1
        // second.
        if (this.combatPressureTickCounter < Math.max(1, pressure.tickIntervalSeconds) * 20) {
            return;
        }
        this.combatPressureTickCounter = 0;

        int radius = Math.max(2, pressure.radius);
        // Players are counted over a radius 24 blocks wider than the pulse itself, then clamped to
        // between 1 and maxScaledPlayers.
        int activePlayers = Math.max(1, Math.min(pressure.maxScaledPlayers, countNearbyActivePlayers(serverLevel, radius + 24)));
        // With base damage 1, 0.5 per player and 3 counted players, each affected player takes
        // 2.5.
        float damage = (float) (pressure.damage + pressure.damagePerActivePlayer * activePlayers);
        int effectTicks = Math.max(20, pressure.effectDurationSeconds * 20);
        // The base burst is 48 particles scaled by the multiplier; a multiplier of 0.5 gives 24,
        // and 0 when particles are disabled.
        int particleCount = pressure.enableParticles ? Math.max(0, (int) Math.round(48.0D * pressure.particleMultiplier)) : 0;
        int affected = 0;

        AABB area = this.getBoundingBox().inflate(radius);
        for (Player player : serverLevel.getEntitiesOfClass(Player.class, area)) {
            // The entity query uses a square box, so players in its corners are excluded by this
            // true distance check from the boss's position.
            if (!isValidPlayerTarget(player) || player.distanceToSqr(this) > radius * radius) {
                continue;
            }
            affected++;
            applyCombatPressureToPlayer(serverLevel, player, pressure, damage, effectTicks);
            // Being hit by the pulse counts as taking part in the fight, which keeps these players
            // active for raid scaling and rewards.
            recordParticipant(player);
        }

        if (affected > 0) {
            spawnCombatPressureVisuals(serverLevel, pressure, particleCount);
        }
    }

    /**
     * Chooses the debuffs by the registry path of the boss's entity type; any path not listed gets
     * Weakness only. The damage step and the debuff step are switched on separately by the
     * pressure config.
     */
    private void applyCombatPressureToPlayer(ServerLevel level, Player player, WorldBossesConfig.BossCombatPressureConfig pressure, float damage, int effectTicks) {
        String bossId = BuiltInRegistries.ENTITY_TYPE.getKey(this.getType()).getPath();

        if (pressure.enableDamageOverTime && damage > 0.0F) {
            // Dealt as a mob attack from the boss, so it counts as the boss's damage to the
            // player.
            player.hurt(level.damageSources().mobAttack(this), damage);
        }

        if (!pressure.enableDebuffs) {
            return;
        }

        switch (bossId) {
            case "sylvaron" -> {
                player.addEffect(new MobEffectInstance(MobEffects.POISON, effectTicks, 0), this);
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, effectTicks, 0), this);
            }
            case "aureon" -> {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, effectTicks, 0), this);
                // Half the base duration, never under 20 ticks: 100 ticks becomes 50 and 30 ticks
                // becomes 20.
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, Math.max(20, effectTicks / 2), 0), this);
            }
            case "nekhraz" -> {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, Math.max(20, effectTicks / 2), 0), this);
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, effectTicks, 1), this);
            }
            case "varkhul" -> {
                // Keeps the longer of the current burn and the new one, so a pulse never shortens
                // fire that is already burning.
                player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), effectTicks));
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, effectTicks, 0), this);
            }
            case "morvath" -> {
                player.addEffect(new MobEffectInstance(MobEffects.WITHER, effectTicks, 0), this);
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, effectTicks, 0), this);
                // The boss heals once for each affected player; with 2.5 damage and a multiplier
                // of 0.4, each player gives back 1 health.
                if (pressure.morvathLifeStealMultiplier > 0.0D && this.getHealth() < this.getMaxHealth()) {
                    this.heal((float) Math.max(0.0D, damage * pressure.morvathLifeStealMultiplier));
                }
            }
            case "elyndra" -> {
                player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, effectTicks, 1), this);
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, Math.max(20, effectTicks / 2), 0), this);
            }
            case "astrael" -> {
                player.addEffect(new MobEffectInstance(MobEffects.WITHER, effectTicks, 0), this);
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, Math.max(20, effectTicks / 2), 0), this);
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, effectTicks, 0), this);
            }
            default -> player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, effectTicks, 0), this);
        }
    }

    /**
     * Does nothing when there are no particles and sound is off. Otherwise the secondary burst is
     * half the primary, at least 8, and the sound is played to all nearby listeners because no
     * player is excluded.
     */
    private void spawnCombatPressureVisuals(ServerLevel level, WorldBossesConfig.BossCombatPressureConfig pressure, int particleCount) {
        if (particleCount <= 0 && !pressure.enableSounds) {
            return;
        }

        ParticleOptions primary = combatPressurePrimaryParticle();
        ParticleOptions secondary = combatPressureSecondaryParticle();
        Vec3 center = this.position().add(0.0D, 1.0D, 0.0D);

        if (particleCount > 0) {
            // The three spreads and the final speed set how widely the particles scatter around a
            // point one block above the boss's feet.
            level.sendParticles(primary, center.x, center.y, center.z, particleCount, 1.8D, 0.7D, 1.8D, 0.08D);
            level.sendParticles(secondary, center.x, center.y + 0.15D, center.z, Math.max(8, particleCount / 2), 2.2D, 0.5D, 2.2D, 0.04D);
        }

        if (pressure.enableSounds) {
            level.playSound(null, this.blockPosition(), combatPressureSound(), SoundSource.HOSTILE, 0.55F, combatPressureSoundPitch());
        }
    }

    /**
     * These four lookups use the same registry paths as applyCombatPressureToPlayer; a boss
     * missing from any of them falls back to that switch's default.
     */
    private ParticleOptions combatPressurePrimaryParticle() {
        return switch (BuiltInRegistries.ENTITY_TYPE.getKey(this.getType()).getPath()) {
            case "sylvaron" -> ParticleTypes.SPORE_BLOSSOM_AIR;
            case "aureon" -> ParticleTypes.END_ROD;
            case "nekhraz" -> ParticleTypes.POOF;
            case "varkhul" -> ParticleTypes.FLAME;
            case "morvath" -> ParticleTypes.PORTAL;
            case "elyndra" -> ParticleTypes.END_ROD;
            case "astrael" -> ParticleTypes.REVERSE_PORTAL;
            default -> ParticleTypes.CRIT;
        };
    }

    private ParticleOptions combatPressureSecondaryParticle() {
        return switch (BuiltInRegistries.ENTITY_TYPE.getKey(this.getType()).getPath()) {
            case "sylvaron" -> ParticleTypes.HAPPY_VILLAGER;
            case "aureon" -> ParticleTypes.CLOUD;
            case "nekhraz" -> ParticleTypes.CLOUD;
            case "varkhul" -> ParticleTypes.LAVA;
            case "morvath" -> ParticleTypes.POOF;
            case "elyndra" -> ParticleTypes.PORTAL;
            case "astrael" -> ParticleTypes.END_ROD;
            default -> ParticleTypes.POOF;
        };
    }

    private SoundEvent combatPressureSound() {
        return switch (BuiltInRegistries.ENTITY_TYPE.getKey(this.getType()).getPath()) {
            case "sylvaron" -> SoundEvents.SPORE_BLOSSOM_BREAK;
            case "aureon" -> SoundEvents.LIGHTNING_BOLT_THUNDER;
            case "nekhraz" -> SoundEvents.SAND_BREAK;
            case "varkhul" -> SoundEvents.BLAZE_SHOOT;
            case "morvath" -> SoundEvents.WITHER_AMBIENT;
            case "elyndra" -> SoundEvents.AMETHYST_BLOCK_CHIME;
            case "astrael" -> SoundEvents.END_PORTAL_SPAWN;
            default -> SoundEvents.ILLUSIONER_CAST_SPELL;
        };
    }

    private float combatPressureSoundPitch() {
        return switch (BuiltInRegistries.ENTITY_TYPE.getKey(this.getType()).getPath()) {
            case "sylvaron" -> 0.8F;
            case "aureon" -> 1.25F;
            case "nekhraz" -> 0.65F;
            case "varkhul" -> 0.75F;
            case "morvath" -> 0.6F;
            case "elyndra" -> 1.4F;
            case "astrael" -> 0.55F;
            default -> 1.0F;
        };
    }

    /**
     * Heals the boss once per interval, scaled by nearby players and capped by a percentage of its
     * maximum health. combatAgeSeconds grows by one interval at each pulse, so healing starts only
     * after startDelaySeconds.
     */
    private void tickSelfHeal(ServerLevel serverLevel) {
        WorldBossesConfig.BossSelfHealConfig selfHeal = WorldBossesConfig.INSTANCE.bossSelfHeal;
        if (selfHeal == null || !selfHeal.enabled || this.isDeadOrDying() || !this.isAlive()) {
            return;
        }

        this.selfHealTickCounter++;
        if (this.selfHealTickCounter < Math.max(1, selfHeal.tickIntervalSeconds) * 20) {
            return;
        }
        this.selfHealTickCounter = 0;
        this.combatAgeSeconds += Math.max(1, selfHeal.tickIntervalSeconds);

        if (this.combatAgeSeconds < selfHeal.startDelaySeconds) {
            return;
        }

        if (selfHeal.requireCombatTarget && !hasValidCombatTarget()) {
            return;
        }

        // This count includes creative players, unlike the raid scaling count.
        int activePlayers = countNearbyActivePlayers(serverLevel, selfHeal.activeParticipantRadius);

        if (selfHeal.pauseWhenNoPlayersNearby && activePlayers <= 0) {
            return;
        }

        // The count is clamped into [minActivePlayers, maxScaledPlayers], so when pausing is off
        // an empty area still heals as if minActivePlayers were present.
        activePlayers = Math.max(selfHeal.minActivePlayers, Math.min(selfHeal.maxScaledPlayers, activePlayers));
        double healPerSecond = selfHeal.baseHealPerSecond + selfHeal.healPerActivePlayerPerSecond * activePlayers;
        if (healPerSecond <= 0.0D) {
            return;
        }

        // With a maximum of 1000 and a cap of 0.2 percent, at most 2 health per second is healed,
        // however many players are counted.
        if (selfHeal.maxHealPercentPerSecond > 0.0D) {
            double cap = this.getMaxHealth() * (selfHeal.maxHealPercentPerSecond / 100.0D);
            healPerSecond = Math.min(healPerSecond, cap);
        }

        // Healing is per second times the interval: a base of 1, 0.5 per player and 4 players give
        // 3 per second, or 15 over a 5-second interval, before the cap.
        double healAmount = healPerSecond * Math.max(1, selfHeal.tickIntervalSeconds);
        if (healAmount > 0.0D && this.getHealth() < this.getMaxHealth()) {
            this.heal((float) healAmount);
        }
    }

    /**
     * Searches at least 8 blocks and counts living, non-spectator players of any game mode.
     */
    private int countNearbyActivePlayers(ServerLevel serverLevel, int radius) {
        int safeRadius = Math.max(8, radius);
        double radiusSqr = safeRadius * safeRadius;
        int count = 0;

        for (ServerPlayer player : serverLevel.players()) {
            if (isValidNearbyParticipant(player) && player.distanceToSqr(this) <= radiusSqr) {
                count++;
            }
        }

        return count;
    }

    /**
     * Same test as countNearbyActivePlayers, but returns as soon as one player matches.
     */
    private boolean hasNearbyParticipant(ServerLevel serverLevel, int radius) {
        int safeRadius = Math.max(8, radius);
        double radiusSqr = safeRadius * safeRadius;

        for (ServerPlayer player : serverLevel.players()) {
            if (isValidNearbyParticipant(player) && player.distanceToSqr(this) <= radiusSqr) {
                return true;
            }
        }

        return false;
    }

    private boolean isValidNearbyParticipant(Player player) {
        return player != null
                && player.isAlive()
                && !player.isRemoved()
                && !player.isSpectator();
    }

    /**
     * Distance in the horizontal plane from the centre of the arena block; height is ignored, so
     * the boss is not leashed vertically.
     */
    private double horizontalDistanceToArenaSqr(BlockPos center) {
        double dx = this.getX() - (center.getX() + 0.5D);
        double dz = this.getZ() - (center.getZ() + 0.5D);
        return dx * dx + dz * dz;
    }

    private double horizontalDistanceToArenaSqr(Player player, BlockPos center) {
        double dx = player.getX() - (center.getX() + 0.5D);
        double dz = player.getZ() - (center.getZ() + 0.5D);
        return dx * dx + dz * dz;
    }

    /**
     * Runs once per second. It heals and eventually despawns a boss with no players nearby, and
     * leashes a boss that has wandered too far from its arena centre, with warnings limited by a
     * shared cooldown.
     */
    private void tickArenaProtection(ServerLevel serverLevel) {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        if (scaling == null || !scaling.enabled || !scaling.enableAntiCheese || this.isDeadOrDying()) {
            return;
        }

        if (this.arenaCenter == null) {
            this.arenaCenter = this.blockPosition().immutable();
        }

        this.arenaTickCounter++;
        if (this.arenaTickCounter < 20) {
            return;
        }
        this.arenaTickCounter = 0;

        if (this.arenaWarningCooldown > 0) {
            this.arenaWarningCooldown--;
        }

        // The arena radius is at least 8 blocks and warnings come at most every 2 seconds.
        int radius = Math.max(8, scaling.arenaRadius);
        int warningInterval = Math.max(2, scaling.warningIntervalSeconds);
        double radiusSqr = radius * radius;
        boolean hasActivePlayerInArena = false;

        for (ServerPlayer player : serverLevel.players()) {
            // Creative players count here only when the config says so, whereas the boss never
            // targets them.
            if (!isValidArenaParticipant(player, scaling.countCreativePlayersAsArenaParticipants)) {
                continue;
            }

            if (horizontalDistanceToArenaSqr(player, this.arenaCenter) <= radiusSqr) {
                hasActivePlayerInArena = true;
                break;
            }
        }

        // Looks around the boss, not the arena: a radius of 48 and an extra leash of 16 give 48 +
        // max(32, 40) = 88 blocks.
        boolean hasNearbyPlayerAtBoss = hasNearbyParticipant(serverLevel, radius + Math.max(32, scaling.bossLeashExtraRadius + 24));

        // Only when no one is in the arena and no one is near the boss does the no-players counter
        // run and the boss heal its out-of-arena amount.
        if (!hasActivePlayerInArena && !hasNearbyPlayerAtBoss) {
            this.noPlayersNearbySeconds++;
            healIfNeeded(scaling.outOfArenaHealPerSecond);

            if (scaling.warningMessages && this.arenaWarningCooldown <= 0) {
                broadcastArenaWarning(serverLevel, Component.translatable("message.worldbosses.arena.no_players", this.getDisplayName()).withStyle(ChatFormatting.YELLOW), radius + 48);
                this.arenaWarningCooldown = warningInterval;
            }

            // Despawning waits at least 600 seconds even when the config asks for less; the bar is
            // cleared before discarding so no player keeps a stale bar.
            if (scaling.despawnWhenNoPlayersNearby && this.noPlayersNearbySeconds >= Math.max(600, scaling.despawnAfterNoPlayersSeconds)) {
                this.bossEvent.removeAllPlayers();
                this.discard();
                return;
            }
        } else {
            // Any player in the arena or near the boss resets the countdown to zero.
            this.noPlayersNearbySeconds = 0;
        }

        // The leash adds bossLeashExtraRadius to the arena radius; within that distance the
        // outside timer resets and nothing else happens.
        double leashRadius = radius + Math.max(0, scaling.bossLeashExtraRadius);
        double distanceFromArena = horizontalDistanceToArenaSqr(this.arenaCenter);

        if (distanceFromArena <= leashRadius * leashRadius) {
            this.outsideArenaSeconds = 0;
            return;
        }

        this.outsideArenaSeconds++;
        if (!hasNearbyPlayerAtBoss) {
            // A boss outside its leash heals only while no player is near it.
            healIfNeeded(scaling.bossOutsideArenaHealPerSecond);
        }

        if (scaling.warningMessages && this.arenaWarningCooldown <= 0) {
            // The same cooldown covers both warnings, so a no-players warning earlier in this
            // second suppresses this one.
            broadcastArenaWarning(serverLevel, Component.translatable("message.worldbosses.arena.too_far", this.getDisplayName()).withStyle(ChatFormatting.GOLD), radius + Math.max(32, scaling.bossLeashExtraRadius + 48));
            this.arenaWarningCooldown = warningInterval;
        }

        // A boss being fought outside the arena is only pulled back after a much longer grace period
        boolean shouldTeleportBack = !hasNearbyPlayerAtBoss || hasActivePlayerInArena || this.outsideArenaSeconds >= Math.max(1, scaling.teleportBackAfterSeconds) * 6;

        // With teleportBackAfterSeconds at 10, a boss that is left alone, or that is away while
        // someone waits in the arena, returns after 10 seconds; one chased away from an empty
        // arena returns after 60.
        if (scaling.teleportBossBackToArena && this.outsideArenaSeconds >= scaling.teleportBackAfterSeconds && shouldTeleportBack) {
            // Clearing the target and motion before moving keeps the boss from walking straight
            // back out; it lands 2 blocks above the centre.
            this.setTarget(null);
            this.setDeltaMovement(0.0D, 0.0D, 0.0D);
            this.setPos(this.arenaCenter.getX() + 0.5D, this.arenaCenter.getY() + 2.0D, this.arenaCenter.getZ() + 0.5D);
            this.outsideArenaSeconds = 0;
            serverLevel.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY() + 1.0D, this.getZ(), 48, 1.0D, 0.8D, 1.0D, 0.12D);
        }
    }

    /**
     * Called once per arena second, so the amount is per second, and only while the boss is below
     * full health.
     */
    private void healIfNeeded(double amountPerSecond) {
        if (amountPerSecond > 0.0D && this.getHealth() < this.getMaxHealth()) {
            this.heal((float) amountPerSecond);
        }
    }

    private void broadcastArenaWarning(ServerLevel serverLevel, Component component, int radius) {
        double radiusSqr = radius * radius;

        for (ServerPlayer player : serverLevel.players()) {
            if (player.distanceToSqr(this) <= radiusSqr) {
                player.sendSystemMessage(component);
            }
        }
    }

    /**
     * Counts recorded participants who are online in this level, not creative or spectating, hit
     * recently within the timeout, and inside the radius. A player not found by UUID fails the
     * validity check.
     */
    private int countActiveScalingParticipants(ServerLevel serverLevel, WorldBossesConfig.RaidScalingConfig scaling) {
        long now = serverLevel.getGameTime();
        // The timeout is at least one second; 30 seconds gives 600 ticks.
        long timeoutTicks = Math.max(20L, scaling.activeParticipantTimeoutSeconds * 20L);
        double radiusSqr = scaling.activeParticipantRadius * scaling.activeParticipantRadius;
        int count = 0;

        for (BossParticipantData data : this.participants.values()) {
            Player player = serverLevel.getPlayerByUUID(data.playerId());

            if (!isValidPlayerTarget(player)) {
                continue;
            }

            if (now - data.lastParticipationTick() > timeoutTicks) {
                continue;
            }

            if (player.distanceToSqr(this) > radiusSqr) {
                continue;
            }

            count++;
        }

        return count;
    }

    /**
     * Rebuilds maximum health and attack damage from the configured values times the global and
     * raid factors, keeping the current health percentage.
     */
    private void applyRaidScaling(WorldBossesConfig.BossConfig config, double healthMultiplier, double damageMultiplier) {
        double oldMaxHealth = Math.max(1.0D, this.getMaxHealth());
        double healthPercent = Math.max(0.0D, Math.min(1.0D, this.getHealth() / oldMaxHealth));
        // A configured maximum of 800 with global 1.5 and raid 1.5 gives 1800; a boss at half
        // health is then set to 900.
        double newMaxHealth = Math.max(1.0D, config.maxHealth * globalHealthMultiplier() * healthMultiplier);

        AttributeInstance healthAttribute = this.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttribute != null) {
            healthAttribute.setBaseValue(newMaxHealth);
            this.setHealth((float) Math.max(1.0D, newMaxHealth * healthPercent));
        }

        AttributeInstance attackAttribute = this.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackAttribute != null) {
            attackAttribute.setBaseValue(config.attackDamage * globalDamageMultiplier() * damageMultiplier);
        }
    }

    private void broadcastRaidScalingMessage(ServerLevel serverLevel,
                                             String bossDisplayName,
                                             int activePlayers,
                                             double healthMultiplier,
                                             double damageMultiplier,
                                             int radius) {
        // The noun is singular only for exactly one player: "1 active player", "3 active players".
        Component component = Component.literal("[World Bosses] " + bossDisplayName
                        + " adapts to " + activePlayers + " active player"
                        + (activePlayers == 1 ? "" : "s") + "! HP x"
                        + formatMultiplier(healthMultiplier) + ", Damage x"
                        + formatMultiplier(damageMultiplier))
                .withStyle(ChatFormatting.DARK_PURPLE);

        double radiusSqr = radius * radius;

        for (ServerPlayer player : serverLevel.players()) {
            if (player.distanceToSqr(this) <= radiusSqr) {
                player.sendSystemMessage(component);
            }
        }
    }

    private String formatMultiplier(double value) {
        // Locale.ROOT always gives a dot as the decimal separator and two decimals, so 1.5 prints
        // as "1.50" on any server locale.
        return String.format(Locale.ROOT, "%.2f", value);
    }

    protected boolean hasValidCombatTarget() {
        return isValidBossTarget(this.getTarget());
    }

    /**
     * Non-player targets only need to be alive and present; players must also pass the creative
     * and spectator checks.
     */
    protected boolean isValidBossTarget(LivingEntity target) {
        if (target == null || !target.isAlive() || target.isRemoved()) {
            return false;
        }

        if (target instanceof Player player) {
            return isValidPlayerTarget(player);
        }

        return true;
    }

    /**
     * Creative and spectator players are never valid targets, so they are neither attacked nor
     * recorded as participants.
     */
    protected boolean isValidPlayerTarget(Player player) {
        return player != null
                && player.isAlive()
                && !player.isRemoved()
                && !player.isCreative()
                && !player.isSpectator();
    }

    private boolean isValidArenaParticipant(Player player, boolean countCreativePlayers) {
        return player != null
                && player.isAlive()
                && !player.isRemoved()
                && !player.isSpectator()
                && (countCreativePlayers || !player.isCreative());
    }

    /**
     * Runs every live tick before skills so the boss drops a target that died, left, or switched
     * to creative or spectator.
     */
    private void clearInvalidCombatTarget() {
        LivingEntity currentTarget = this.getTarget();

        if (!isValidBossTarget(currentTarget)) {
            this.setTarget(null);
        }
    }

    /**
     * Supplied by each boss subclass for use when rewards are given out.
     */
    public abstract Item elementRewardItem();
    public abstract Item raidCacheItem();
    public abstract String advancementId();

    /**
     * Records a hit on the server from a valid player: the first hit creates the entry, and every
     * hit, the first included, stamps the current game time through markHit.
     */
    public void recordParticipant(Player player) {
        if (player == null || this.level().isClientSide()) {
            return;
        }

        if (!isValidPlayerTarget(player)) {
            return;
        }

        long time = this.level().getGameTime();
        this.participants
                .computeIfAbsent(player.getUUID(), uuid -> new BossParticipantData(uuid, time))
                .markHit(time);
    }

    /**
     * Starts the fight clock on the first server tick and, every 10 ticks, adds any player in the
     * reward area who wears armour to armoredPlayers.
     */
    private void tickChallenges(ServerLevel serverLevel) {
        if (this.fightStartTime < 0) {
            this.fightStartTime = serverLevel.getGameTime();
        }
        if (this.tickCount % 10 != 0) {
            return;
        }
        AABB area = rewardArea(BossRewardManager.rewardRadius(this));
        for (ServerPlayer player : serverLevel.getEntitiesOfClass(ServerPlayer.class, area)) {
            if (wearsArmor(player)) {
                this.armoredPlayers.add(player.getUUID());
            }
        }
    }

    /**
     * True if any of the four humanoid armour slots holds an item.
     */
    private static boolean wearsArmor(Player player) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR
                    && !player.getItemBySlot(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zero before the fight clock has started; otherwise game ticks since the first server tick.
     */
    public long fightDurationTicks() {
        return this.fightStartTime < 0 ? 0 : this.level().getGameTime() - this.fightStartTime;
    }

    /**
     * True only when the player was never seen armoured in the reward area and is not wearing
     * armour now.
     */
    public boolean foughtWithoutArmor(Player player) {
        return !this.armoredPlayers.contains(player.getUUID()) && !wearsArmor(player);
    }

    /**
     * Participants are saved as UUIDs only, without hit times; the arena centre is written only
     * once it has been set.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);

        output.putLong("fight_start_time", this.fightStartTime);
        output.store("armored_players", UUIDUtil.CODEC.listOf(), List.copyOf(this.armoredPlayers));
        output.store("participants", UUIDUtil.CODEC.listOf(), List.copyOf(this.participants.keySet()));
        if (this.arenaCenter != null) {
            output.store("arena_center", BlockPos.CODEC, this.arenaCenter);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);

        // A missing key gives -1, so tickChallenges restarts the clock from the next tick.
        this.fightStartTime = input.getLongOr("fight_start_time", -1L);
        input.read("armored_players", UUIDUtil.CODEC.listOf()).ifPresent(this.armoredPlayers::addAll);

        long now = this.level().getGameTime();
        // Restored participants are created with the load time, as a first hit would create them,
        // and putIfAbsent keeps any entry that already exists.
        input.read("participants", UUIDUtil.CODEC.listOf())
                .ifPresent(ids -> ids.forEach(id ->
                        this.participants.putIfAbsent(id, new BossParticipantData(id, now))
                ));

        input.read("arena_center", BlockPos.CODEC).ifPresent(pos -> this.arenaCenter = pos);
    }

    /**
     * Returns the map's live values view, so it reflects later hits as they are recorded.
     */
    public Collection<BossParticipantData> participants() {
        return this.participants.values();
    }

    /**
     * Expands the bounding box by the radius on every axis, so the area is a box rather than a
     * sphere.
     */
    public AABB rewardArea(double radius) {
        return this.getBoundingBox().inflate(radius);
    }

    /**
     * Void damage never hurts the boss and instead moves it home. Other damage first credits the
     * responsible player, then runs the set bonus, the companion cap, the mace cap and the
     * optional health-cap factor, in that order, before the normal damage handling.
     */
    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource damageSource, float amount) {
        if (damageSource.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            rescueFromVoid(serverLevel);
            return false;
        }
        Player attacker = attackingPlayer(damageSource);
        if (attacker != null) {
            recordParticipant(attacker);
        }
        float cappedAmount = LoyalCompanionsCompat.capCompanionDamageAgainstBoss(serverLevel, this, damageSource,
                ShadowbreakerSetBonus.modifyDamage(this, damageSource, amount));
        cappedAmount = capMaceDamageIfNeeded(damageSource, cappedAmount);
        if (compensateHealthCap()) {
            cappedAmount *= healthCapFactor();
        }
        return super.hurtServer(serverLevel, damageSource, cappedAmount);
    }

    /**
     * Credits a direct player attacker, or the player who owns a pet or other owned entity, so
     * hits from tamed animals count toward participation.
     */
    private static Player attackingPlayer(DamageSource damageSource) {
        Entity source = damageSource.getEntity();
        if (source instanceof Player player) {
            return player;
        }
        if (source instanceof OwnableEntity ownable && ownable.getOwner() instanceof Player owner) {
            return owner;
        }
        return null;
    }

    /**
     * Overridable home for void rescue; defaults to the arena centre, or the current block when no
     * centre is set.
     */
    protected BlockPos voidRescuePosition() {
        return this.arenaCenter != null ? this.arenaCenter : this.blockPosition();
    }

    /**
     * Clears target and motion, teleports to one block above the home block's centre and resets
     * fall distance so the boss does not take fall damage on landing.
     */
    protected void rescueFromVoid(ServerLevel serverLevel) {
        BlockPos home = voidRescuePosition();
        this.setTarget(null);
        this.setDeltaMovement(Vec3.ZERO);
        this.teleportTo(home.getX() + 0.5D, home.getY() + 1.0D, home.getZ() + 0.5D);
        this.resetFallDistance();
        serverLevel.sendParticles(ParticleTypes.REVERSE_PORTAL, this.getX(), this.getY() + 1.0D, this.getZ(), 60, 1.0D, 1.5D, 1.0D, 0.1D);
        serverLevel.playSound(null, this.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 2.0F, 0.6F);
    }

    /**
     * Subclasses return true to scale incoming damage with healthCapFactor.
     */
    protected boolean compensateHealthCap() {
        return false;
    }

    // Scales incoming damage down when the effective max health is clamped below the configured base value
    private float healthCapFactor() {
        AttributeInstance health = this.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) {
            return 1.0F;
        }
        // With a base of 2000 and an effective maximum of 1000 the factor is 0.5, so a hit of 100
        // becomes 50; when the two agree the factor is 1.
        double intended = health.getBaseValue();
        double actual = this.getMaxHealth();
        return intended > actual && actual > 0.0D ? (float) (actual / intended) : 1.0F;
    }

    /**
     * Limits damage from a player holding a mace to maxMaceDamage. The limit does not apply while
     * debug mode is on, and is off when the option is disabled or the cap is zero or less.
     */
    private float capMaceDamageIfNeeded(DamageSource damageSource, float amount) {
        WorldBossesConfig.DebugConfig debug = WorldBossesConfig.INSTANCE.debug;
        if (debug != null && debug.enabled) {
            return amount;
        }
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        if (scaling == null || !scaling.enableMaceDamageCap || scaling.maxMaceDamage <= 0.0D) {
            return amount;
        }
        if (!isMaceDamage(damageSource)) {
            return amount;
        }
        return Math.min(amount, (float) scaling.maxMaceDamage);
    }

    /**
     * Checks only what the responsible player holds in either hand, not the damage type, so any
     * damage credited to a player holding a mace counts.
     */
    private boolean isMaceDamage(DamageSource damageSource) {
        Entity attacker = damageSource.getEntity();
        if (attacker instanceof Player player) {
            return player.getMainHandItem().is(Items.MACE)
                    || player.getOffhandItem().is(Items.MACE);
        }
        return false;
    }

    @Override
    public void die(DamageSource damageSource) {
        // Recording the dead flag before super.die lets rewards be given only on the call that
        // actually kills the boss, not on repeated die calls.
        boolean wasDead = this.dead;
        super.die(damageSource);

        if (!wasDead && this.dead && this.level() instanceof ServerLevel serverLevel) {
            BossRewardManager.rewardParticipants(serverLevel, this);
            this.bossEvent.removeAllPlayers();
        }
    }

    /**
     * Discards the boss once its tick count reaches the configured lifetime; 3600 seconds gives
     * 72000 ticks, and any positive setting is at least 20 ticks.
     */
    private boolean tickLifetimeLimit(ServerLevel serverLevel) {
        WorldBossesConfig.BossScalingConfig scaling = WorldBossesConfig.INSTANCE.bossScaling;
        if (scaling == null || !scaling.enabled || scaling.maxBossLifetimeSeconds <= 0 || this.isDeadOrDying()) {
            return false;
        }

        long maxLifetimeTicks = Math.max(20L, scaling.maxBossLifetimeSeconds * 20L);
        if (this.tickCount < maxLifetimeTicks) {
            return false;
        }

        this.bossEvent.removeAllPlayers();
        this.discard();
        return true;
    }

    /**
     * Shows the bar to every player in this level within 128 blocks of the boss and hides it from
     * the rest; progress is the health fraction clamped to 0–1, and 0 when maximum health is not
     * positive.
     */
    private void updateBossBar(ServerLevel serverLevel) {
        if (this.isDeadOrDying() || !this.isAlive() || this.isRemoved()) {
            this.bossEvent.setProgress(0.0F);
            this.bossEvent.removeAllPlayers();
            return;
        }

        float progress = this.getMaxHealth() <= 0.0F ? 0.0F : this.getHealth() / this.getMaxHealth();
        this.bossEvent.setProgress(Math.max(0.0F, Math.min(1.0F, progress)));

        for (ServerPlayer player : serverLevel.players()) {
            boolean shouldSee = player.distanceToSqr(this) <= 128.0D * 128.0D;

            if (shouldSee) {
                this.bossEvent.addPlayer(player);
            } else {
                this.bossEvent.removePlayer(player);
            }
        }

        // Players who left this dimension are no longer iterated above, so they are dropped here.
        for (ServerPlayer player : List.copyOf(this.bossEvent.getPlayers())) {
            if (player.level() != serverLevel) {
                this.bossEvent.removePlayer(player);
            }
        }
    }
}
