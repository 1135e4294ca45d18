// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** Gives an int, possibly random, within [getMinValue, getMaxValue]. */
public abstract class IntProvider {
    public abstract int sample(RandomSource random);

    public abstract int getMinValue();

    public abstract int getMaxValue();
}
