// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.item.DyeColor;

/** One block per dye colour (stained glass, candles). */
public final class ColorSet<B extends Block> {
    private final Map<DyeColor, B> byColor = new EnumMap<>(DyeColor.class);

    ColorSet(Function<DyeColor, B> factory) {
        for (DyeColor color : DyeColor.values()) byColor.put(color, factory.apply(color));
    }

    public B pick(DyeColor color) { return byColor.get(color); }

    public Map<DyeColor, B> all() { return byColor; }
}
