// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind; its source state and the block that holds it. */
public class Fluid {
    private final String name;
    private final Supplier<BlockState> block;
    private final FluidState source;

    public Fluid(String name, Supplier<BlockState> block) {
        this.name = name;
        this.block = block;
        this.source = new FluidState(this, 8, true);
    }

    public FluidState defaultFluidState() { return source; }

    BlockState legacyBlock() { return block.get(); }

    public boolean isSame(Fluid other) { return other == this; }

    @Override
    public String toString() { return "Fluid{" + name + "}"; }
}
