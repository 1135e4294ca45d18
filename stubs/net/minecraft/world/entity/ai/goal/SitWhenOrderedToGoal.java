// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.TamableAnimal;

/** A tamed animal ordered to sit stays sitting (on the ground, out of water). */
public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canContinueToUse() {
        return mob.isOrderedToSit();
    }

    @Override
    public boolean canUse() {
        if (!mob.isTame() || mob.isInWater() || !mob.onGround()) {
            return false;
        }
        return mob.isOrderedToSit();
    }

    @Override
    public void start() {
        mob.getNavigation().stop();
        mob.setInSittingPose(true);
    }

    @Override
    public void stop() {
        mob.setInSittingPose(false);
    }
}
