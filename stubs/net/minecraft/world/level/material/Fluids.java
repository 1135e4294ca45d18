// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", () -> Blocks.AIR.defaultBlockState());
    public static final Fluid WATER = new Fluid("water", () -> Blocks.WATER.defaultBlockState());
    public static final Fluid LAVA = new Fluid("lava", () -> Blocks.LAVA.defaultBlockState());
}
