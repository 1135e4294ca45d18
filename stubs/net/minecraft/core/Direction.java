// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The six block faces. Horizontal ones also have a 2D index going clockwise from south
 * (south 0, west 1, north 2, east 3), matching yaw 0/90/180/270.
 */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, AxisDirection.NEGATIVE, Axis.Y, 0, -1, 0),
    UP(1, -1, AxisDirection.POSITIVE, Axis.Y, 0, 1, 0),
    NORTH(2, 2, AxisDirection.NEGATIVE, Axis.Z, 0, 0, -1),
    SOUTH(3, 0, AxisDirection.POSITIVE, Axis.Z, 0, 0, 1),
    WEST(4, 1, AxisDirection.NEGATIVE, Axis.X, -1, 0, 0),
    EAST(5, 3, AxisDirection.POSITIVE, Axis.X, 1, 0, 0);

    public static final StringRepresentable.EnumCodec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data3d;
    private final int data2d;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int data2d, AxisDirection axisDirection, Axis axis, int dx, int dy, int dz) {
        this.data3d = data3d;
        this.data2d = data2d;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.normal = new Vec3i(dx, dy, dz);
    }

    public int get3DDataValue() { return data3d; }
    public int get2DDataValue() { return data2d; }
    public AxisDirection getAxisDirection() { return axisDirection; }
    public Axis getAxis() { return axis; }
    public Vec3i getUnitVec3i() { return normal; }
    public Vec3i getNormal() { return normal; }
    public Vec3 getUnitVec3() { return new Vec3(normal.getX(), normal.getY(), normal.getZ()); }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }

    public static Direction from3DDataValue(int value) {
        // Negative values wrap by floorMod here, so -1 gives EAST. Minecraft takes the absolute
        // value of value % 6, so -1 gives UP there. Non-negative values agree.
        return values()[Math.floorMod(value, 6)];
    }

    public static Direction from2DDataValue(int value) {
        // The same difference holds in two dimensions. Here -1 gives EAST (floorMod gives 3),
        // while Minecraft gives WEST (the absolute value of -1 % 4 is 1).
        return BY_2D[Math.floorMod(value, 4)];
    }

    public static Direction fromYRot(double yRot) {
        return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3);
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        for (Direction d : values()) {
            if (d.axis == axis && d.axisDirection == dir) return d;
        }
        throw new IllegalArgumentException("No direction for " + axis + " " + dir);
    }

    public float toYRot() {
        return (data2d & 3) * 90.0F;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Clockwise seen from above: north, east, south, west. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Because the search starts at negative infinity, a zero vector picks DOWN here: DOWN is
        // the first value, and its dot product of 0 beats the start. Minecraft starts at the
        // smallest positive float, so a zero vector keeps the NORTH default there. Any non-zero
        // vector has a positive dot product with some face, so both give the same answer for it.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction getApproximateNearest(int x, int y, int z) {
        return getNearest(x, y, z);
    }

    public static Direction getApproximateNearest(double x, double y, double z) {
        return getNearest(x, y, z);
    }

    public static Direction getApproximateNearest(Vec3 v) {
        return getNearest(v.x, v.y, v.z);
    }

    public static Direction getNearest(Vec3 v) {
        return getNearest(v.x, v.y, v.z);
    }

    public static Direction getRandom(RandomSource random) {
        return values()[random.nextInt(6)];
    }

    public static Direction byName(String name) {
        return CODEC.byName(name);
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public static Stream<Direction> stream() {
        return Arrays.stream(values());
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;

        public static final StringRepresentable.EnumCodec<Axis> CODEC = StringRepresentable.fromEnum(Axis::values);

        public boolean isVertical() { return this == Y; }
        public boolean isHorizontal() { return this != Y; }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        public Plane getPlane() {
            return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL;
        }

        public Direction getPositive() { return fromAxisAndDirection(this, AxisDirection.POSITIVE); }
        public Direction getNegative() { return fromAxisAndDirection(this, AxisDirection.NEGATIVE); }

        public static Axis getRandom(RandomSource random) {
            return values()[random.nextInt(3)];
        }

        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String getSerializedName() {
            return getName();
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.getAxis() == this;
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() { return step; }

        public AxisDirection opposite() {
            return this == POSITIVE ? NEGATIVE : POSITIVE;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Direction getRandomDirection(RandomSource random) {
            return faces[random.nextInt(faces.length)];
        }

        public Axis getRandomAxis(RandomSource random) {
            return getRandomDirection(random).getAxis();
        }

        public int length() {
            return faces.length;
        }

        public Stream<Direction> stream() {
            return Arrays.stream(faces);
        }

        @Override
        public boolean test(Direction d) {
            return d != null && Arrays.asList(faces).contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }
    }
}
