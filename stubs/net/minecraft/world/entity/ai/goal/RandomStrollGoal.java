// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Now and then (1 in interval ticks) walks to a random standable spot up to 10 blocks away. */
public class RandomStrollGoal extends Goal {
    public static final int DEFAULT_INTERVAL = 120;
    protected final PathfinderMob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected final double speedModifier;
    protected int interval;
    protected boolean forceTrigger;
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, DEFAULT_INTERVAL);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this(mob, speedModifier, interval, true);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval, boolean checkNoActionTime) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        this.checkNoActionTime = checkNoActionTime;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (mob.isVehicle()) {
            return false;
        }
        // This stub stores checkNoActionTime but never reads it. In Minecraft, when it is set, the
        // mob declines to stroll once it has been idle for 100 ticks or more.
        if (!forceTrigger && mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) {
            return false;
        }
        Vec3 pos = getPosition();
        if (pos == null) {
            return false;
        }
        wantedX = pos.x;
        wantedY = pos.y;
        wantedZ = pos.z;
        forceTrigger = false;
        return true;
    }

    /** A random spot to walk to, or null. */
    protected Vec3 getPosition() {
        return randomStandablePos(mob, 10, 7, false);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone() && !mob.isVehicle();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    public void trigger() {
        forceTrigger = true;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** Ten tries at a column within the range; the first free spot above a solid block wins. */
    protected static Vec3 randomStandablePos(PathfinderMob mob, int horizontal, int vertical, boolean avoidWater) {
        Level level = mob.level();
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = mob.getBlockX() + mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            int z = mob.getBlockZ() + mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            for (int y = mob.getBlockY() + vertical; y >= mob.getBlockY() - vertical; y--) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockPos below = pos.below();
                if (level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                        && !level.getBlockState(below).getCollisionShape(level, below).isEmpty()) {
                    if (avoidWater && !level.getFluidState(pos).isEmpty()) {
                        break;
                    }
                    if (mob.getWalkTargetValue(pos) >= 0.0F) {
                        return new Vec3(x + 0.5, y, z + 0.5);
                    }
                    break;
                }
            }
        }
        return null;
    }
}
