// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A projectile that flies by its motion with light gravity and drag, and hits what lies on its way. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level);
        setOwner(owner);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (isRemoved()) {
                return;
            }
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        double drag = isInWater() ? 0.8 : 0.99;
        setDeltaMovement(motion.scale(drag));
        applyGravity();
        updateRotation();
    }

    /**
     * Minecraft's version eases each angle from the previous tick's value through lerpRotation;
     * this stub sets both angles outright from the motion vector.
     */
    protected void updateRotation() {
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-7) {
            setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
            setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
        }
    }
}
