// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf implements net.minecraft.util.StringRepresentable {
    UPPER("upper"),
    LOWER("lower");

    private final String name;

    DoubleBlockHalf(String name) { this.name = name; }

    public String getSerializedName() { return name; }

    @Override
    public String toString() { return name; }
}
