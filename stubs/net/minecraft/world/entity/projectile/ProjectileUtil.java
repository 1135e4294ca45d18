// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Hit detection along a projectile's motion: the first solid block, or a nearer entity box. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> canHit) {
        Vec3 from = projectile.position();
        Vec3 to = from.add(projectile.getDeltaMovement());
        // Minecraft traces blocks with an exact ray clip through Level.clip; this stub samples
        // points a tenth of a block apart instead, so it can step past thin corners of collision
        // shapes and reports an approximate hit point.
        BlockHitResult blockHit = clipBlocks(projectile.level(), from, to);
        Vec3 end = blockHit != null ? blockHit.getLocation() : to;
        EntityHitResult entityHit = getEntityHitResult(projectile.level(), projectile, from, end,
                projectile.getBoundingBox().expandTowards(projectile.getDeltaMovement()).inflate(1.0), canHit);
        if (entityHit != null) {
            return entityHit;
        }
        if (blockHit != null) {
            return blockHit;
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    /** The nearest entity whose box (grown by 0.3) the segment crosses. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area,
                                                     Predicate<Entity> canHit) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity entity : level.getEntities(projectile, area, canHit)) {
            var hit = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit.isPresent()) {
                double distance = from.distanceToSqr(hit.get());
                if (distance < best) {
                    best = distance;
                    result = new EntityHitResult(entity, hit.get());
                }
            } else if (entity.getBoundingBox().inflate(0.3).contains(from)) {
                best = 0.0;
                result = new EntityHitResult(entity, from);
            }
        }
        return result;
    }

    /** Walks the segment in tenth-of-a-block steps and returns the first block with collision. */
    private static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() * 10.0));
        BlockPos last = null;
        for (int i = 1; i <= steps; i++) {
            Vec3 point = from.add(delta.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                Vec3 previous = from.add(delta.scale((double) (i - 1) / steps));
                // The reported location is the last sample before the solid block, up to 0.1
                // blocks short of the face, not the exact face crossing that Minecraft's clip
                // returns.
                return new BlockHitResult(previous, Direction.getApproximateNearest(-delta.x, -delta.y, -delta.z), pos, false);
            }
        }
        return null;
    }
}
