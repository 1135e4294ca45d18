// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean source;

    FluidState(Fluid type, int amount, boolean source) {
        this.type = type;
        this.amount = amount;
        this.source = source;
    }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean is(Fluid fluid) { return type == fluid; }

    public boolean isSource() { return source && !isEmpty(); }

    public int getAmount() { return isEmpty() ? 0 : amount; }

    /** The block that holds this fluid: air for no fluid. */
    public BlockState createLegacyBlock() { return type.legacyBlock(); }

    @Override
    public String toString() { return type + (isEmpty() ? "" : "[" + amount + "]"); }
}
