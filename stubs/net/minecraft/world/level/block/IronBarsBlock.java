// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

/** Bars and glass panes. */
public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(Properties properties) { super(properties); }
}
