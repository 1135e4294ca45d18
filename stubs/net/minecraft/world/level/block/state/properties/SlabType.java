// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block.state.properties;

public enum SlabType implements net.minecraft.util.StringRepresentable {
    TOP("top"),
    BOTTOM("bottom"),
    DOUBLE("double");

    private final String name;

    SlabType(String name) { this.name = name; }

    public String getSerializedName() { return name; }

    @Override
    public String toString() { return name; }
}
