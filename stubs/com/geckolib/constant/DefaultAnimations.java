// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.constant;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

import net.minecraft.world.entity.LivingEntity;

/** Common animations by conventional name, and controllers that pick them. */
public final class DefaultAnimations {
    public static final RawAnimation IDLE = RawAnimation.begin().thenLoop("move.idle");
    public static final RawAnimation WALK = RawAnimation.begin().thenLoop("move.walk");
    public static final RawAnimation DIE = RawAnimation.begin().thenPlay("misc.death");
    public static final RawAnimation ATTACK_SLAM = RawAnimation.begin().thenPlay("attack.slam");

    private DefaultAnimations() {
    }

    /** Walk while moving, idle otherwise. */
    public static <T extends GeoAnimatable> AnimationController<T> genericWalkIdleController() {
        return new AnimationController<>("Walk/Idle", 0, test -> test.setAndContinue(test.isMoving() ? WALK : IDLE));
    }

    /** Plays the attack animation while a living animatable is swinging. */
    public static <T extends GeoAnimatable> AnimationController<T> genericAttackAnimation(RawAnimation attack) {
        return new AnimationController<>("Attack", 5, test -> test.animatable() instanceof LivingEntity living && living.swinging
                ? test.setAndContinue(attack) : PlayState.STOP);
    }

    /** Plays the death animation once a living animatable is dead or dying. */
    public static <T extends GeoAnimatable> AnimationController<T> genericDeathController() {
        return new AnimationController<>("Death", 0, test -> test.animatable() instanceof LivingEntity living && living.isDeadOrDying()
                ? test.setAndContinue(DIE) : PlayState.STOP);
    }
}
