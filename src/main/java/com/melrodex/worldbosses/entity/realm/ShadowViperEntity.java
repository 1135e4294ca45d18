/*
 * Hostile melee mob with two attacks that share one animation controller. The melee goal brings it
 * close, and every swing goes through doHurtTarget, which plays the bite animation and poisons on
 * a hit. Separately, customServerAiStep counts down a cooldown. Once it reaches zero, the viper
 * leaps along the ground at a grounded, visible target 3 to 7 blocks away, then restarts the
 * cooldown. The leap only sets velocity; damage still comes from the melee goal once it lands near
 * the target.
 */
package com.melrodex.worldbosses.entity.realm;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.constant.DefaultAnimations;
import com.geckolib.util.GeckoLibUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Long, low serpent of the Umbral Depths. Its bite poisons, and from a few blocks away it lunges
 * at its prey.
 */
public class ShadowViperEntity extends Monster implements GeoEntity {
    /**
     * Name of the controller that triggerAnim targets; it must match the controller registered in
     * registerControllers.
     */
    private static final String ACTION = "Action";
    /**
     * Trigger keys; each must match a triggerableAnim name on the action controller.
     */
    private static final String ANIM_BITE = "bite";
    private static final String ANIM_LUNGE = "lunge";
    /** Poison I for 5 seconds per landed bite. */
    private static final int POISON_TICKS = 100;
    /** Lunges start from between these distances to the target. */
    private static final double LUNGE_MIN = 3.0;
    private static final double LUNGE_MAX = 7.0;
    /**
     * Ticks between lunges: 60 ticks is 3 seconds at 20 ticks per second.
     */
    private static final int LUNGE_COOLDOWN = 60;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Starts at 40 so a freshly spawned viper waits 2 seconds before its first lunge.
     */
    private int lungeCooldown = 40;

    public ShadowViperEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 6;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // False: the viper gives up the chase once it loses sight of its target.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // True: a player is only picked as a target while visible.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (this.lungeCooldown > 0) {
            this.lungeCooldown--;
            // The early return means the counter reaches 0 on one tick and the lunge check runs
            // from the next.
            return;
        }
        LivingEntity target = this.getTarget();
        // Only lunges from the ground, so leaps cannot chain in midair.
        if (target == null || !target.isAlive() || !this.onGround()) {
            return;
        }
        // Measured between feet positions; a target 5 blocks away qualifies, one 2 blocks away is
        // left to the melee goal.
        double distance = this.distanceTo(target);
        // Out of range or out of sight, the cooldown stays at 0, so the check repeats every tick
        // until a lunge fires.
        if (distance >= LUNGE_MIN && distance <= LUNGE_MAX && this.hasLineOfSight(target)) {
            // A low, fast leap along the ground toward the target.
            Vec3 dir = target.position().subtract(this.position()).multiply(1.0, 0.0, 1.0).normalize();
            // The flattened direction has unit length, so horizontal speed is 0.9 blocks per tick
            // plus a 0.3 hop; a target due east gives (0.9, 0.3, 0).
            this.setDeltaMovement(dir.x * 0.9, 0.3, dir.z * 0.9);
            this.triggerAnim(ACTION, ANIM_LUNGE);
            // A null player sends the sound to everyone nearby; pitch 1.6 raises it well above
            // normal.
            level.playSound(null, this.blockPosition(), SoundEvents.SPIDER_AMBIENT, SoundSource.HOSTILE, 1.0F, 1.6F);
            this.lungeCooldown = LUNGE_COOLDOWN;
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The bite animation plays on every swing, hit or miss; poison needs a landed hit.
        boolean hit = super.doHurtTarget(level, target);
        this.triggerAnim(ACTION, ANIM_BITE);
        if (hit && target instanceof LivingEntity living) {
            // Amplifier 0 is Poison I.
            living.addEffect(new MobEffectInstance(MobEffects.POISON, POISON_TICKS, 0), this);
        }
        return hit;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController());
        // Its predicate always returns STOP, so this controller only plays animations fired by
        // triggerAnim, blending in over 2 ticks.
        controllers.add(new AnimationController<ShadowViperEntity>(ACTION, 2, test -> PlayState.STOP)
                .triggerableAnim(ANIM_BITE, RawAnimation.begin().thenPlay("attack.bite"))
                .triggerableAnim(ANIM_LUNGE, RawAnimation.begin().thenPlay("attack.lunge")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
