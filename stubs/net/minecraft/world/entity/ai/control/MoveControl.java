// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Walks the mob toward a wanted position: turns it (at most 90 degrees a tick) and sets its speed
 * to speedModifier times its movement speed; jumps when the target is a step up and close.
 */
public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected float strafeForwards;
    protected float strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() {
        return operation == Operation.MOVE_TO;
    }

    public double getSpeedModifier() {
        return speedModifier;
    }

    public double getWantedX() {
        return wantedX;
    }

    public double getWantedY() {
        return wantedY;
    }

    public double getWantedZ() {
        return wantedZ;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speedModifier;
        if (operation != Operation.JUMPING) {
            this.operation = Operation.MOVE_TO;
        }
    }

    public void strafe(float forwards, float right) {
        this.operation = Operation.STRAFE;
        this.strafeForwards = forwards;
        this.strafeRight = right;
        this.speedModifier = 0.25;
    }

    protected float movementSpeed() {
        return (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
    }

    public void tick() {
        // Uses the strafe inputs as given. Minecraft scales them to the speed and strafes forward
        // when the block the strafe leads to is not walkable.
        if (operation == Operation.STRAFE) {
            float speed = movementSpeed();
            mob.setSpeed(speed);
            mob.setZza(strafeForwards);
            mob.setXxa(strafeRight);
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getY();
            double dz = wantedZ - mob.getZ();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.setZza(0.0F);
                return;
            }
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.setYRot(rotateTowards(mob.getYRot(), yaw, 90.0F));
            float speed = movementSpeed();
            mob.setSpeed(speed);
            mob.setZza(speed);
            // A fixed 0.6 replaces Minecraft's use of the mob's step height, and that control also
            // jumps at a block ahead whose collision top is above the mob's feet.
            if (dy > 0.6 && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth())) {
                mob.getJumpControl().jump();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            mob.setSpeed(movementSpeed());
            if (mob.onGround()) {
                operation = Operation.WAIT;
            }
        } else {
            mob.setZza(0.0F);
            mob.setXxa(0.0F);
        }
    }

    public enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING
    }
}
