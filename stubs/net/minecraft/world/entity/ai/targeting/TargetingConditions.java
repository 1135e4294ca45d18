// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.targeting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Rules for picking a target: range, line of sight, combat checks and an extra selector. */
public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();

    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private Selector selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    public TargetingConditions copy() {
        TargetingConditions copy = new TargetingConditions(isCombat);
        copy.range = range;
        copy.checkLineOfSight = checkLineOfSight;
        copy.selector = selector;
        return copy;
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions ignoreInvisibilityTesting() {
        // This does nothing in this stub; in Minecraft it keeps an invisible target's range from
        // shrinking.
        return this;
    }

    public TargetingConditions selector(Selector selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(ServerLevel level, LivingEntity looker, LivingEntity target) {
        if (looker == target || !target.canBeSeenAsEnemy() && isCombat) {
            return false;
        }
        if (selector != null && !selector.test(target, level)) {
            return false;
        }
        if (isCombat) {
            if (target instanceof Player player && (player.isCreative() || player.isSpectator())) {
                return false;
            }
            if (looker != null && !looker.canAttack(target)) {
                return false;
            }
            if (level.getDifficulty() == Difficulty.PEACEFUL && target instanceof Player) {
                return false;
            }
        }
        if (looker != null) {
            // The range is used as given here; Minecraft scales it by how visible the target is
            // and never lets it fall below 2 blocks.
            if (range > 0.0 && looker.distanceToSqr(target) > range * range) {
                return false;
            }
            if (checkLineOfSight && looker instanceof Mob mob && !mob.hasLineOfSight(target)) {
                return false;
            }
        }
        return true;
    }

    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }
}
