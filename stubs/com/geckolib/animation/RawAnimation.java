// Stand-in for GeckoLib, written for this project from its callers (see README.md).
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A chain of named animations, each played once or looped. */
public final class RawAnimation {
    public record Stage(String animationName, boolean loop) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, false));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, true));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return List.copyOf(stages);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RawAnimation r && stages.equals(r.stages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stages);
    }

    @Override
    public String toString() {
        return "RawAnimation" + stages;
    }
}
