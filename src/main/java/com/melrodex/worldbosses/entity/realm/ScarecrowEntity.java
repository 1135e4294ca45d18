package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Straw horror of the Umbral Depths. It only moves while no player is looking at it: watched, it
 * freezes in place like any scarecrow; unwatched, it closes in fast and its grasp slows its prey.
 */
public class ScarecrowEntity extends Monster implements GeoEntity {
    /**
     * Synced so clients freeze the animation together with the body.
     */
    private static final EntityDataAccessor<Boolean> WATCHED =
            SynchedEntityData.defineId(ScarecrowEntity.class, EntityDataSerializers.BOOLEAN);
    private static final String ACTION = "Action";
    private static final String ANIM_GRAB = "grab";
    /** Players farther than this do not count as watching. */
    private static final double WATCH_RANGE = 32.0;
    /**
     * Cosine of the widest angle between a player's view and the scarecrow that still counts as
     * looking at it (about 25 degrees).
     */
    private static final double WATCH_COS = 0.9;
    /** Slowness II for 3 seconds per landed grab. */
    private static final int SLOW_TICKS = 60;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public ScarecrowEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 7;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WATCHED, false);
    }

    public boolean isWatched() {
        return this.entityData.get(WATCHED);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true));
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.6));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    @Override
    public void aiStep() {
        // Checked here rather than in the AI step, which an immobile (watched) mob skips.
        if (this.level() instanceof ServerLevel server && this.isAlive()) {
            boolean watched = this.isLookedAt(server);
            if (watched != this.isWatched()) {
                this.entityData.set(WATCHED, watched);
            }
            if (watched) {
                this.getNavigation().stop();
            }
        }
        super.aiStep();
    }

    /** True when some player in range looks (roughly) at the scarecrow with a clear line of sight. */
    private boolean isLookedAt(ServerLevel level) {
        for (Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(WATCH_RANGE))) {
            if (!player.isAlive() || player.isSpectator()) {
                continue;
            }
            Vec3 toMe = new Vec3(this.getX(), this.getEyeY(), this.getZ()).subtract(player.getEyePosition());
            if (toMe.lengthSqr() > WATCH_RANGE * WATCH_RANGE || toMe.lengthSqr() < 1.0E-4) {
                continue;
            }
            double facing = player.getLookAngle().normalize().dot(toMe.normalize());
            if (facing > WATCH_COS && player.hasLineOfSight(this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isImmobile() {
        return super.isImmobile() || this.isWatched();
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // A watched scarecrow cannot strike.
        if (this.isWatched()) {
            return false;
        }
        boolean hit = super.doHurtTarget(level, target);
        this.triggerAnim(ACTION, ANIM_GRAB);
        if (hit && target instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, SLOW_TICKS, 1), this);
        }
        return hit;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<ScarecrowEntity>("Movement", 4, test -> {
            // Frozen scarecrows hold still in their idle pose.
            if (test.animatable().isWatched() || !test.isMoving())
                return test.setAndContinue(DefaultAnimations.IDLE);
            return test.setAndContinue(DefaultAnimations.WALK);
        }));
        controllers.add(new AnimationController<ScarecrowEntity>(ACTION, 2, test -> PlayState.STOP)
                .triggerableAnim(ANIM_GRAB, RawAnimation.begin().thenPlay("attack.grab")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
