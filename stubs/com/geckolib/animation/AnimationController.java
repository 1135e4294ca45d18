// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;

/**
 * A named animation channel. Its handler picks the animation when evaluated; triggerable animations
 * are started by name and the last one triggered is remembered. (Playback itself is inert.)
 */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> test);
    }

    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    private String triggeredAnimationName;
    private RawAnimation triggeredAnimation;
    private RawAnimation currentAnimation;
    private double animationSpeed = 1.0D;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() { return name; }
    public int getTransitionTicks() { return transitionTicks; }
    public double getAnimationSpeed() { return animationSpeed; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    public String getTriggeredAnimationName() { return triggeredAnimationName; }
    public RawAnimation getTriggeredAnimation() { return triggeredAnimation; }
    public Map<String, RawAnimation> getTriggerableAnimations() { return Map.copyOf(triggerableAnimations); }

    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerableAnimations.put(animName, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) return false;
        triggeredAnimationName = animName;
        triggeredAnimation = animation;
        currentAnimation = animation;
        return true;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public void setAnimationSpeed(double speed) {
        animationSpeed = speed;
    }

    /** Runs the handler once for the animatable; STOP clears the current animation unless one was triggered. */
    public PlayState process(T animatable, boolean moving) {
        PlayState state = handler.handle(new AnimationTest<>(animatable, this, moving));
        if (state == PlayState.STOP && triggeredAnimation == null) currentAnimation = null;
        return state;
    }
}
