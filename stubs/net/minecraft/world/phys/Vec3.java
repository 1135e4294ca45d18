// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.phys;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import java.util.List;

/** An immutable double vector / point. Yaw 0 faces +z (south); rotations take radians. */
public class Vec3 implements Position {
    public static final Codec<Vec3> CODEC = Codec.DOUBLE.listOf().comapFlatMap(
            l -> l.size() == 3 ? DataResult.success(new Vec3(l.get(0), l.get(1), l.get(2)))
                    : DataResult.error(() -> "Expected 3 coordinates, got " + l),
            v -> List.of(v.x, v.y, v.z));
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public static final Vec3 X_AXIS = new Vec3(1.0, 0.0, 0.0);
    public static final Vec3 Y_AXIS = new Vec3(0.0, 1.0, 0.0);
    public static final Vec3 Z_AXIS = new Vec3(0.0, 0.0, 1.0);

    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atLowerCornerOf(Vec3i v) {
        return new Vec3(v.getX(), v.getY(), v.getZ());
    }

    public static Vec3 atLowerCornerWithOffset(Vec3i v, double dx, double dy, double dz) {
        return new Vec3(v.getX() + dx, v.getY() + dy, v.getZ() + dz);
    }

    public static Vec3 atCenterOf(Vec3i v) {
        return atLowerCornerWithOffset(v, 0.5, 0.5, 0.5);
    }

    public static Vec3 atBottomCenterOf(Vec3i v) {
        return atLowerCornerWithOffset(v, 0.5, 0.0, 0.5);
    }

    public static Vec3 upFromBottomCenterOf(Vec3i v, double up) {
        return atLowerCornerWithOffset(v, 0.5, up, 0.5);
    }

    /** The unit look vector for a pitch (xRot) and yaw (yRot) in degrees. */
    public static Vec3 directionFromRotation(float xRot, float yRot) {
        // The formula matches Minecraft's: both give (-sin yaw·cos pitch, -sin pitch, cos yaw·cos
        // pitch). This stub computes it with exact double Math.sin and Math.cos, while Minecraft
        // uses Mth's float lookup-table sine and cosine, so results can differ in the low digits.
        double pitch = xRot * Mth.DEG_TO_RAD, yaw = yRot * Mth.DEG_TO_RAD;
        double horizontal = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    @Override public double x() { return x; }
    @Override public double y() { return y; }
    @Override public double z() { return z; }

    public double get(Direction.Axis axis) {
        return axis.choose(x, y, z);
    }

    public Vec3 with(Direction.Axis axis, double value) {
        return new Vec3(axis == Direction.Axis.X ? value : x, axis == Direction.Axis.Y ? value : y, axis == Direction.Axis.Z ? value : z);
    }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(Vec3 o) { return add(o.x, o.y, o.z); }
    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Vec3 subtract(Vec3 o) { return subtract(o.x, o.y, o.z); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public Vec3 multiply(Vec3 o) { return multiply(o.x, o.y, o.z); }
    public Vec3 scale(double f) { return multiply(f, f, f); }
    public Vec3 reverse() { return scale(-1.0); }
    public Vec3 horizontal() { return new Vec3(x, 0.0, z); }

    /** From this point to the other one. */
    public Vec3 vectorTo(Vec3 o) {
        return new Vec3(o.x - x, o.y - y, o.z - z);
    }

    public Vec3 normalize() {
        double len = length();
        return len < 1.0E-5 ? ZERO : new Vec3(x / len, y / len, z / len);
    }

    public double dot(Vec3 o) {
        return x * o.x + y * o.y + z * o.z;
    }

    public Vec3 cross(Vec3 o) {
        return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    public double length() { return Math.sqrt(lengthSqr()); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double horizontalDistance() { return Math.sqrt(horizontalDistanceSqr()); }
    public double horizontalDistanceSqr() { return x * x + z * z; }

    public double distanceTo(Vec3 o) { return Math.sqrt(distanceToSqr(o)); }
    public double distanceToSqr(Vec3 o) { return distanceToSqr(o.x, o.y, o.z); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = px - x, dy = py - y, dz = pz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(Position p, double distance) {
        return distanceToSqr(p.x(), p.y(), p.z()) < distance * distance;
    }

    public Vec3 lerp(Vec3 to, double t) {
        return new Vec3(Mth.lerp(t, x, to.x), Mth.lerp(t, y, to.y), Mth.lerp(t, z, to.z));
    }

    /** Rotates about the x axis by an angle in radians. */
    public Vec3 xRot(float angle) {
        // This uses exact double cosine and sine, as do yRot and zRot, while Minecraft rounds
        // through Mth's float lookup-table sin and cos. The formulas match, so rotated vectors
        // agree with the game's only to within that table's precision.
        double c = Math.cos(angle), s = Math.sin(angle);
        return new Vec3(x, y * c + z * s, z * c - y * s);
    }

    /** Rotates about the y axis by an angle in radians. */
    public Vec3 yRot(float angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }

    /** Rotates about the z axis by an angle in radians. */
    public Vec3 zRot(float angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        return new Vec3(x * c + y * s, y * c - x * s, z);
    }

    /** Adds a random offset in [-spread/2, spread/2) on each axis. */
    public Vec3 offsetRandom(RandomSource random, float spread) {
        return add((random.nextFloat() - 0.5F) * spread, (random.nextFloat() - 0.5F) * spread, (random.nextFloat() - 0.5F) * spread);
    }

    public Vec3 align(java.util.EnumSet<Direction.Axis> axes) {
        return new Vec3(axes.contains(Direction.Axis.X) ? Math.floor(x) : x,
                axes.contains(Direction.Axis.Y) ? Math.floor(y) : y,
                axes.contains(Direction.Axis.Z) ? Math.floor(z) : z);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(x);
        h = 31 * h + Double.hashCode(y);
        return 31 * h + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
