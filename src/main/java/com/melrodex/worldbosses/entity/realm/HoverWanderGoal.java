/*
 * A move goal for floating mobs: when the mob has no target and is idle, it makes up to 10 tries
 * to pick a random column within range. In each try it finds ground by scanning down from just
 * above the mob and paths to a height between minHeight and maxHeight above that ground. The goal
 * ends when the path finishes or a target appears.
 */
package com.melrodex.worldbosses.entity.realm;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.levelgen.Heightmap;

/** Floating wander: picks a point within range, between minHeight and maxHeight above the ground, and flies toward it. */
public class HoverWanderGoal extends Goal {

    private final PathfinderMob mob;
    private final int range;
    private final int minHeight;
    private final int maxHeight;
    private final double speed;
    private final int chance;

    public HoverWanderGoal(PathfinderMob mob, int range, int minHeight, int maxHeight, double speed, int chance) {
        this.mob = mob;
        this.range = range;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.speed = speed;
        this.chance = chance;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // A 1-in-chance roll per check, so chance must be at least 1 or nextInt throws.
        return mob.getTarget() == null && mob.getNavigation().isDone()
                && mob.getRandom().nextInt(this.chance) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return mob.getNavigation().isInProgress() && mob.getTarget() == null;
    }

    @Override
    public void start() {
        for (int attempt = 0; attempt < 10; attempt++) {
            // With range 8 this is nextInt(17) minus 8, an offset from -8 to 8.
            int x = mob.getBlockX() + mob.getRandom().nextInt(this.range * 2 + 1) - this.range;
            int z = mob.getBlockZ() + mob.getRandom().nextInt(this.range * 2 + 1) - this.range;
            int ground = groundBelow(x, mob.getBlockY() + 2, z);
            if (ground == Integer.MIN_VALUE)
                continue;
            // With minHeight 2 and maxHeight 4, nextInt(3) gives 0 to 2, so y is 2 to 4 above
            // ground; the max(1) guard makes y exactly ground plus minHeight when maxHeight is
            // below minHeight.
            int y = ground + this.minHeight + mob.getRandom().nextInt(
                    Math.max(1, this.maxHeight - this.minHeight + 1));
            if (mob.getNavigation().moveTo(x + 0.5, y, z + 0.5, this.speed))
                return;
        }
    }

    private int groundBelow(int x, int fromY, int z) {
        int top = Math.min(fromY, mob.level().getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z));
        // Scans at most 24 rows down from the lower of fromY and the heightmap top, stopping above
        // the world floor; it returns the first y standing on a non-air block, or
        // Integer.MIN_VALUE when none is found.
        for (int y = top; y > fromY - 24 && y > mob.level().getMinY(); y--) {
            if (!mob.level().getBlockState(new BlockPos(x, y - 1, z)).isAir())
                return y;
        }
        return Integer.MIN_VALUE;
    }
}
