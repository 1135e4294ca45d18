// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.component;

/** Whether the tooltip is hidden altogether. */
public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
