package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Living thundercloud of the Celestial Heights. It hovers out of reach above its prey, marks the
 * ground under it with sparks and calls lightning down on the mark a second later. Lightning does
 * not harm it. Its natural spawning is limited by the realmSpawning config (see
 * {@link #checkStormSpiritSpawnRules}).
 */
public class StormSpiritEntity extends Monster implements GeoEntity {
    private static final String ACTION = "Action";
    private static final String ANIM_CAST = "cast";
    /** Radius used for the "already this many nearby" spawn limit. */
    private static final double NEARBY_SPIRIT_RADIUS = 48.0;
    /** A strike is called on targets within this distance. */
    private static final double STRIKE_RANGE = 16.0;
    /** Ticks between marking the ground and the bolt. */
    private static final int STRIKE_DELAY = 20;
    private static final float STRIKE_DAMAGE = 6.0F;
    /** The bolt hurts everything within 1.5 blocks sideways of the mark. */
    private static final double STRIKE_RADIUS = 1.5;
    /** It keeps between these distances from its target, 4 blocks above it. */
    private static final double KEEP_MIN = 5.0;
    private static final double KEEP_MAX = 10.0;
    private static final double HOVER_HEIGHT = 4.0;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private int strikeCooldown = 60;
    private @Nullable Vec3 strikeMark;
    private int strikeTicks;

    public StormSpiritEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 8;
        this.moveControl = new FlyingMoveControl(this, 10, true);
        FlyingPathNavigation flying = new FlyingPathNavigation(this, level);
        flying.setCanFloat(true);
        this.navigation = flying;
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.FLYING_SPEED, 0.5)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    /**
     * Spawn rule: never on peaceful; for natural and chunk-generation spawns also only a
     * configured share of attempts, not while enough spirits are already near, and never close to
     * a known Worldbreaker portal.
     */
    public static boolean checkStormSpiritSpawnRules(EntityType<StormSpiritEntity> type, ServerLevelAccessor level,
                                                     EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            return false;
        }
        if (reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.CHUNK_GENERATION) {
            WorldBossesConfig.RealmSpawningConfig config = WorldBossesConfig.INSTANCE.realmSpawning;
            // The roll comes first, so the costlier checks run only for the attempts that pass it.
            if (random.nextDouble() >= config.stormSpiritSpawnChance) {
                return false;
            }
            int nearby = level.getEntitiesOfClass(StormSpiritEntity.class,
                    new AABB(pos).inflate(NEARBY_SPIRIT_RADIUS), LivingEntity::isAlive).size();
            if (nearby >= config.stormSpiritMaxNearby) {
                return false;
            }
            if (config.stormSpiritPortalSafeRadius > 0
                    && WorldbreakerPortalData.get(level.getLevel()).hasPortalNear(pos, config.stormSpiritPortalSafeRadius)) {
                return false;
            }
        }
        return Mob.checkMobSpawnRules(type, level, reason, pos, random);
    }

    @Override
    protected void registerGoals() {
        // Idle: drifts 4 to 10 blocks above the ground.
        this.goalSelector.addGoal(5, new HoverWanderGoal(this, 10, 4, 10, 0.8, 30));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (this.tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, this.getX(), this.getY() + 1.0, this.getZ(), 1, 0.4, 0.6, 0.4, 0.0);
        }
        this.tickStrike(level);

        LivingEntity target = this.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }
        this.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distance = this.distanceTo(target);
        // Every second it repositions when too close or too far, hovering above its target.
        if (this.tickCount % 20 == 0 && (distance < KEEP_MIN || distance > KEEP_MAX)) {
            Vec3 away = this.position().subtract(target.position()).multiply(1.0, 0.0, 1.0);
            if (away.lengthSqr() < 1.0E-4) {
                away = new Vec3(1.0, 0.0, 0.0);
            }
            Vec3 goal = target.position().add(away.normalize().scale((KEEP_MIN + KEEP_MAX) / 2.0)).add(0.0, HOVER_HEIGHT, 0.0);
            this.getNavigation().moveTo(goal.x, goal.y, goal.z, 1.0);
        }
        if (this.strikeCooldown > 0) {
            this.strikeCooldown--;
        } else if (this.strikeMark == null && distance <= STRIKE_RANGE && this.hasLineOfSight(target)) {
            this.strikeMark = target.position();
            this.strikeTicks = STRIKE_DELAY;
            this.triggerAnim(ACTION, ANIM_CAST);
            level.playSound(null, this.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 0.6F, 1.8F);
            // 100 to 139 ticks until the next strike.
            this.strikeCooldown = 100 + this.random.nextInt(40);
        }
    }

    /** Counts down a marked strike, drawing the warning ring, then lets the bolt fall. */
    private void tickStrike(ServerLevel level) {
        Vec3 mark = this.strikeMark;
        if (mark == null) {
            return;
        }
        if (--this.strikeTicks > 0) {
            if (this.strikeTicks % 4 == 0) {
                for (int i = 0; i < 8; i++) {
                    double a = i * Math.PI / 4.0;
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, mark.x + Math.cos(a) * STRIKE_RADIUS, mark.y + 0.1,
                            mark.z + Math.sin(a) * STRIKE_RADIUS, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
            return;
        }
        this.strikeMark = null;
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(mark.x, mark.y, mark.z);
            // Only a show; the damage below is the strike's own.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        for (LivingEntity hit : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(mark, mark).inflate(STRIKE_RADIUS, 3.0, STRIKE_RADIUS),
                e -> e.isAlive() && !(e instanceof StormSpiritEntity))) {
            hit.hurtServer(level, this.damageSources().lightningBolt(), STRIKE_DAMAGE);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Lightning feeds it rather than hurting it.
        if (source.is(DamageTypes.LIGHTNING_BOLT)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<StormSpiritEntity>("Movement", 6, test -> test.setAndContinue(
                test.isMoving() ? RawAnimation.begin().thenLoop("move.fly") : DefaultAnimations.IDLE)));
        controllers.add(new AnimationController<StormSpiritEntity>(ACTION, 2, test -> PlayState.STOP)
                .triggerableAnim(ANIM_CAST, RawAnimation.begin().thenPlay("attack.cast")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
