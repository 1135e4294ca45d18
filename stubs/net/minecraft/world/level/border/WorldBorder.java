// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square border around a centre; positions must lie inside it. */
public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;

    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    public double getCenterX() { return centerX; }

    public double getCenterZ() { return centerZ; }

    public double getSize() { return size; }

    /**
     * Unlike Minecraft's border, this one notifies no listeners when changed and has no timed
     * resizing, damage or warning settings.
     */
    public void setCenter(double x, double z) { this.centerX = x; this.centerZ = z; }

    public void setSize(double size) { this.size = Math.min(MAX_SIZE, Math.max(1.0, size)); }

    public double getMinX() { return Math.max(centerX - size / 2.0, -MAX_SIZE / 2.0); }

    public double getMaxX() { return Math.min(centerX + size / 2.0, MAX_SIZE / 2.0); }

    public double getMinZ() { return Math.max(centerZ - size / 2.0, -MAX_SIZE / 2.0); }

    public double getMaxZ() { return Math.min(centerZ + size / 2.0, MAX_SIZE / 2.0); }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX() + 0.5, pos.getZ() + 0.5); }

    /** The nearest block position inside the border (y unchanged). */
    public BlockPos clampToBounds(double x, double y, double z) {
        double cx = Math.max(getMinX(), Math.min(getMaxX() - 1.0, x));
        double cz = Math.max(getMinZ(), Math.min(getMaxZ() - 1.0, z));
        return BlockPos.containing(cx, y, cz);
    }

    public BlockPos clampToBounds(BlockPos pos) { return clampToBounds(pos.getX(), pos.getY(), pos.getZ()); }

}
