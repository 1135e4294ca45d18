/*
 * A melee monster that hunts players and retaliates when struck, shedding ink particles as it
 * moves. Only a clone carrying the weaver's clone tag is bound: every 20 ticks it searches for a
 * living Shadow Weaver, and each search that finds none adds 20 ticks to a counter until the clone
 * is removed. Each melee swing triggers one of two swipe animations on the shared action
 * controller, and a landed blow adds Weakness.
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

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A shadow copy of the Shadow Weaver. While any clone lives the weaver takes reduced damage, so
 * clones close in and fight. A clone summoned by a weaver (tagged {@link ShadowWeaverEntity#CLONE_TAG})
 * dissolves once no weaver is left near it.
 */
public class ShadowCloneEntity extends Monster implements GeoEntity {
    /**
     * Name of the triggerable controller; the triggerAnim call in doHurtTarget must use the same
     * name that registerControllers registers.
     */
    private static final String ACTION = "Action";
    private static final String ANIM_SWIPE_LEFT = "swipe_left";
    private static final String ANIM_SWIPE_RIGHT = "swipe_right";
    /** How far a clone looks for the weaver that binds it, and how long it lasts without one. */
    private static final double WEAVER_SEARCH_RADIUS = 48.0;
    /**
     * Counted in ticks but raised 20 at a time, so it is reached after five searches in a row that
     * find no weaver.
     */
    private static final int UNBOUND_TICKS_LIMIT = 100;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * This class does not save it, so a reloaded clone starts counting from zero.
     */
    private int unboundTicks;

    public ShadowCloneEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Clones give no experience; the weaver's rewards cover the fight.
        this.xpReward = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The true flag keeps the clone chasing its target even when it loses sight of it.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, true));
        this.goalSelector.addGoal(7, new RandomStrollGoal(this, 0.7));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 12.0F));
        // Damage dealt by a Shadow Weaver does not make the clone turn on it.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, ShadowWeaverEntity.class));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Particles and the binding check run only on the server, and a dying clone skips both so
        // it is not discarded in mid-death.
        if (!(this.level() instanceof ServerLevel server) || this.isDeadOrDying()) {
            return;
        }
        if (this.tickCount % 4 == 0) {
            server.sendParticles(ParticleTypes.SQUID_INK, this.getX(), this.getY() + 1.2, this.getZ(), 1, 0.3, 0.8, 0.3, 0.0);
        }
        // A weaver's clone cannot outlive it: with no weaver nearby for 5 seconds it fades.
        if (this.entityTags().contains(ShadowWeaverEntity.CLONE_TAG) && this.tickCount % 20 == 0) {
            // The search area is a box grown 48 blocks on every axis, not a sphere; a weaver that
            // is no longer alive does not count.
            boolean bound = !server.getEntitiesOfClass(ShadowWeaverEntity.class,
                    this.getBoundingBox().inflate(WEAVER_SEARCH_RADIUS), LivingEntity::isAlive).isEmpty();
            // Any weaver found resets the counter. Example: five searches without one give 20, 40,
            // 60, 80, 100, and the clone fades on the fifth.
            this.unboundTicks = bound ? 0 : this.unboundTicks + 20;
            if (this.unboundTicks >= UNBOUND_TICKS_LIMIT) {
                server.sendParticles(ParticleTypes.SQUID_INK, this.getX(), this.getY() + 1.0, this.getZ(), 20, 0.4, 0.8, 0.4, 0.03);
                // Discarding removes the clone outright instead of killing it, so no death
                // animation or drops follow.
                this.discard();
            }
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hit = super.doHurtTarget(level, target);
        // The swipe plays whether or not the blow landed; only the Weakness depends on the hit.
        this.triggerAnim(ACTION, this.random.nextBoolean() ? ANIM_SWIPE_LEFT : ANIM_SWIPE_RIGHT);
        if (hit && target instanceof LivingEntity living) {
            // A weaker echo of the weaver's own touch: 3 s of Weakness I.
            living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0), this);
        }
        return hit;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The clone shares the weaver's geometry and animation file.
        controllers.add(DefaultAnimations.genericWalkIdleController());
        // A 3-tick blend, and a predicate that always stops, so this controller plays only when an
        // animation is triggered.
        controllers.add(new AnimationController<ShadowCloneEntity>(ACTION, 3, test -> PlayState.STOP)
                .triggerableAnim(ANIM_SWIPE_LEFT, RawAnimation.begin().thenPlay("attack.swipe_left"))
                .triggerableAnim(ANIM_SWIPE_RIGHT, RawAnimation.begin().thenPlay("attack.swipe_right")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
