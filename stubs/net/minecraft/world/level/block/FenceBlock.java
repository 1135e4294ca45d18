// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(Properties properties) { super(properties); }
}
