// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Straight-line navigation: the mob is steered toward the target (or a followed entity) by its
 * move control until it is within reach, or gives up after 100 ticks without progress.
 */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected double speedModifier;
    private Vec3 target;
    private Entity targetEntity;
    private boolean canFloat;
    private double bestDistanceSqr;
    private int ticksWithoutProgress;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** How far a target may be: the follow range, at least 16 blocks. */
    protected double maxDistance() {
        double range = mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
        return Math.max(16.0, range) + 16.0;
    }

    /** Whether a mob of this kind can stand at the position. */
    protected boolean isStableDestination(BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        Vec3 goal = new Vec3(x, y, z);
        if (goal.distanceTo(mob.position()) > maxDistance() || !isStableDestination(BlockPos.containing(x, y, z))) {
            return false;
        }
        this.target = goal;
        this.targetEntity = null;
        startMoving(speed);
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        if (entity.level() != mob.level() || entity.distanceTo(mob) > maxDistance()) {
            return false;
        }
        this.target = entity.position();
        this.targetEntity = entity;
        startMoving(speed);
        return true;
    }

    private void startMoving(double speed) {
        this.speedModifier = speed;
        this.bestDistanceSqr = Double.MAX_VALUE;
        this.ticksWithoutProgress = 0;
    }

    public void setSpeedModifier(double speed) {
        this.speedModifier = speed;
    }

    public boolean isDone() {
        return target == null;
    }

    public boolean isInProgress() {
        return target != null;
    }

    public void stop() {
        this.target = null;
        this.targetEntity = null;
    }

    public BlockPos getTargetPos() {
        return target == null ? null : BlockPos.containing(target.x, target.y, target.z);
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canFloat() {
        return canFloat;
    }

    /** Close enough when the horizontal distance is within half a block plus half the mob's width. */
    protected boolean reached(Vec3 goal) {
        double dx = goal.x - mob.getX();
        double dz = goal.z - mob.getZ();
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0 + 0.5);
        return dx * dx + dz * dz <= reach * reach && Math.abs(goal.y - mob.getY()) < 1.5;
    }

    public void tick() {
        if (target == null) {
            return;
        }
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        if (reached(target)) {
            stop();
            return;
        }
        double distance = mob.position().distanceToSqr(target);
        if (distance < bestDistanceSqr - 0.01) {
            bestDistanceSqr = distance;
            ticksWithoutProgress = 0;
        } else if (++ticksWithoutProgress > 100) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
