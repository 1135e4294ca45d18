/*
 * A hostile melee mob whose fighting depends on isFleeing: while it has a target and its health is
 * below 30% of its maximum, FleeGoal at priority 1 takes over movement and the wrapped melee goal
 * at priority 2 refuses to start or keep running. The target goals choose whoever hurt it first,
 * otherwise the nearest visible player. Each swing fires the stab animation on the "Action"
 * controller, and GeckoLib reads animation state through the per-entity cache.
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

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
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
 * Quick, cowardly raider of the Umbral Depths. Goblins rush in together (a goblin that is hit calls
 * the others nearby), and a badly hurt goblin breaks off and runs from its attacker.
 */
public class GoblinEntity extends Monster implements GeoEntity {
    /**
     * Controller name shared by doHurtTarget and registerControllers; if the two strings differ,
     * the trigger finds no controller.
     */
    private static final String ACTION = "Action";
    /**
     * Trigger key registered on the Action controller to play "attack.stab".
     */
    private static final String ANIM_STAB = "stab";
    /** Below this share of its health a goblin flees instead of fighting. */
    private static final float FLEE_HEALTH_RATIO = 0.3F;
    /** How far it tries to get from its attacker. */
    private static final double FLEE_DISTANCE = 12.0;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public GoblinEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.FOLLOW_RANGE, 20.0);
    }

    /**
     * With MAX_HEALTH 16 the limit is 4.8: a goblin at 4 health with a target flees, and one at 5
     * does not. Without a target it never flees, so clearing the target ends the retreat.
     */
    private boolean isFleeing() {
        return this.getHealth() < this.getMaxHealth() * FLEE_HEALTH_RATIO && this.getTarget() != null;
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(1, new FleeGoal());
        // The melee goal checks isFleeing itself because FleeGoal stops at 18 blocks while the
        // goblin is still hurt. Without this check the melee goal could start again and send the
        // goblin straight back at its target. The false argument means it does not keep chasing a
        // target it cannot see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false) {
            @Override
            public boolean canUse() {
                return !isFleeing() && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !isFleeing() && super.canContinueToUse();
            }
        });
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        // setAlertOthers makes nearby mobs of the same type target the attacker as well.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Runs straight away from the current target while the goblin is badly hurt. */
    private class FleeGoal extends Goal {
        /**
         * Only the MOVE flag is claimed, so the look goals can still run while it flees.
         */
        FleeGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            return isFleeing();
        }

        @Override
        public boolean canContinueToUse() {
            // FLEE_DISTANCE * 1.5 is 18 blocks. Each leg aims 12 blocks past the goblin's own
            // position, so it can take more than one leg to get out of range.
            LivingEntity target = getTarget();
            // Stops once it is far enough away, or the threat is gone.
            return isFleeing() && target != null && distanceTo(target) < FLEE_DISTANCE * 1.5;
        }

        @Override
        public void start() {
            this.runFrom();
        }

        @Override
        public void tick() {
            // When a path ends (reached, or no route found) while the goblin is still inside 18
            // blocks, a new 12-block leg is planned from where it now stands.
            if (getNavigation().isDone()) {
                this.runFrom();
            }
        }

        private void runFrom() {
            LivingEntity target = getTarget();
            if (target == null) {
                return;
            }
            // Horizontal vector from the target to the goblin. Y is zeroed so the goal point stays
            // at the goblin's own height.
            Vec3 away = position().subtract(target.position()).multiply(1.0, 0.0, 1.0);
            // Standing on the target: any direction will do.
            if (away.lengthSqr() < 1.0E-4) {
                away = new Vec3(random.nextDouble() - 0.5, 0.0, random.nextDouble() - 0.5);
            }
            // Example: goblin at (10,64,0), target at (7,64,4); away is (3,0,-4) with length 5,
            // which normalizes to (0.6,0,-0.8) and scales to (7.2,0,-9.6), so the goal is
            // (17.2,64,-9.6), reached at 1.5 times speed.
            Vec3 goal = position().add(away.normalize().scale(FLEE_DISTANCE));
            getNavigation().moveTo(goal.x, goal.y, goal.z, 1.5);
        }

        @Override
        public void stop() {
            // Clears the flee path so the goblin does not keep running toward the last goal point
            // after the goal ends.
            getNavigation().stop();
        }
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // The animation fires whether or not the hit landed, so a missed swing still shows the
        // stab.
        boolean hit = super.doHurtTarget(level, target);
        this.triggerAnim(ACTION, ANIM_STAB);
        return hit;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(DefaultAnimations.genericWalkIdleController());
        // The predicate always returns STOP, so this controller plays only when triggered,
        // blending in over 2 ticks.
        controllers.add(new AnimationController<GoblinEntity>(ACTION, 2, test -> PlayState.STOP)
                .triggerableAnim(ANIM_STAB, RawAnimation.begin().thenPlay("attack.stab")));
        controllers.add(DefaultAnimations.genericDeathController());
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }
}
