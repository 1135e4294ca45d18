/*
 * Draws the raid cache opening container as a framed panel: a reward stage whose glow and frame
 * take the colour of the menu's active rarity, and a grid of possible loot showing each entry's
 * name and chance. Everything shown comes from the menu's getters (rolling stack, rarity, step
 * counts, pool stacks and chance basis points); the screen keeps only constant colours.
 * extractBackground paints fills, frames and slot backs in screen coordinates, then extractLabels
 * writes text relative to the panel's top-left corner. All text is cut with an ellipsis to the
 * width it is given.
 */
package com.melrodex.worldbosses.client.screen;

import com.melrodex.worldbosses.menu.RaidCacheOpeningMenu;
import com.melrodex.worldbosses.server.CacheRarity;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class RaidCacheOpeningScreen extends AbstractContainerScreen<RaidCacheOpeningMenu> {
    /**
     * Colours are packed ARGB, with alpha in the top byte.
     */
    private static final int PANEL = 0xEE090B13;
    private static final int PANEL_DARK = 0xF0040509;
    private static final int PANEL_INNER = 0xAA14192A;
    private static final int BORDER = 0xFFD4AD35;
    private static final int BORDER_DARK = 0xFF6F5520;
    private static final int BORDER_FAINT = 0x996F5520;
    private static final int TEXT = 0xFFE8E0C8;
    private static final int MUTED = 0xFF9C9277;
    private static final int SLOT_DARK = 0xFF07080D;
    private static final int SLOT_MID = 0xFF1E2435;
    private static final int SLOT_INNER = 0xFF0F1320;
    private static final int SUCCESS = 0xFF8BFF9D;

    public RaidCacheOpeningScreen(final RaidCacheOpeningMenu menu, final Inventory playerInventory, final Component title) {
        super(menu, playerInventory, title, RaidCacheOpeningMenu.SCREEN_WIDTH, RaidCacheOpeningMenu.SCREEN_HEIGHT);
        this.titleLabelX = 12;
        this.titleLabelY = 9;
        // The inventory label position is set to the origin, but extractLabels here never draws
        // that label.
        this.inventoryLabelX = 0;
        this.inventoryLabelY = 0;
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
        final int x = this.leftPos;
        final int y = this.topPos;
        final CacheRarity activeRarity = this.menu.getActiveRarity();
        final int accent = rarityColor(activeRarity);

        // Three fills, inset 0, 3 and 6 pixels, layer the panel background from the outside in.
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, PANEL);
        graphics.fill(x + 3, y + 3, x + this.imageWidth - 3, y + this.imageHeight - 3, PANEL_DARK);
        graphics.fill(x + 6, y + 6, x + this.imageWidth - 6, y + this.imageHeight - 6, 0x77101524);

        // Double border: bright outer line, dark inner rule.
        drawFrame(graphics, x, y, this.imageWidth, this.imageHeight, BORDER);
        drawFrame(graphics, x + 3, y + 3, this.imageWidth - 6, this.imageHeight - 6, BORDER_DARK);
        // Caps are drawn after both frames so they sit on top of the dark inner rule.
        drawCornerCaps(graphics, x, y, this.imageWidth, this.imageHeight, BORDER);

        // Header band + separator.
        graphics.fill(x + 7, y + 7, x + this.imageWidth - 7, y + 31, 0xCC1E2A44);
        graphics.fill(x + 8, y + 30, x + this.imageWidth - 8, y + 31, BORDER_DARK);

        // Ceremonial reward stage.
        graphics.fill(x + 12, y + 38, x + this.imageWidth - 12, y + 104, 0xBB0A0E18);
        drawFrame(graphics, x + 12, y + 38, this.imageWidth - 24, 66, accent);
        graphics.fill(x + 15, y + 41, x + this.imageWidth - 15, y + 101, PANEL_INNER);
        // The glow square starts 11 pixels before the reel slot, so its 20-pixel core (inset 10)
        // spans slot-1 to slot+19 and just encloses the 18-pixel slot back.
        drawRitualGlow(graphics, x + RaidCacheOpeningMenu.REEL_SLOT_X - 11, y + RaidCacheOpeningMenu.REEL_SLOT_Y - 11, accent);
        // Offset by one so the 18-pixel back surrounds the 16-pixel area that starts at the reel
        // slot coordinates.
        drawSlot(graphics, x + RaidCacheOpeningMenu.REEL_SLOT_X - 1, y + RaidCacheOpeningMenu.REEL_SLOT_Y - 1, true, accent);

        graphics.fill(x + 12, y + 112, x + this.imageWidth - 12, y + this.imageHeight - 28, 0x771E2A44);
        // Frame height imageHeight - 140 makes it run from 112 down to imageHeight - 28, matching
        // the fill above.
        drawFrame(graphics, x + 12, y + 112, this.imageWidth - 24, this.imageHeight - 140, BORDER_DARK);
        graphics.fill(x + 16, y + 130, x + this.imageWidth - 16, y + 131, 0x553C3014);

        // Possible-loot grid: 30 slots in 5 columns, framed in each item's rarity colour.
        for (int index = 0; index < RaidCacheOpeningMenu.MAX_POOL_ENTRIES; index++) {
            // Row-major placement: index 7 with 5 columns falls in column 2, row 1, so it is
            // offset by two cell widths and one cell height.
            final int slotX = x + RaidCacheOpeningMenu.POOL_X + (index % RaidCacheOpeningMenu.POOL_COLUMNS) * RaidCacheOpeningMenu.POOL_CELL_WIDTH;
            final int slotY = y + RaidCacheOpeningMenu.POOL_Y + (index / RaidCacheOpeningMenu.POOL_COLUMNS) * RaidCacheOpeningMenu.POOL_CELL_HEIGHT;
            final ItemStack stack = this.menu.getPoolStack(index);
            // Empty entries get a faint frame and the inactive fill; their rarity is never read.
            final int slotAccent = stack.isEmpty() ? BORDER_FAINT : rarityColor(this.menu.getPoolRarity(index));
            drawSlot(graphics, slotX - 1, slotY - 1, !stack.isEmpty(), slotAccent);
        }
    }

    @Override
    protected void extractLabels(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY) {
        // A width of imageWidth - 24 leaves a 12-pixel margin on both sides of the title, which
        // starts at x 12.
        drawBoundedText(graphics, this.title, this.titleLabelX, this.titleLabelY, this.imageWidth - 24, BORDER);
        drawBoundedText(graphics, Component.translatable("container.worldbosses.cache.subtitle"), this.titleLabelX, this.titleLabelY + 12, this.imageWidth - 24, MUTED);

        // Text is centered inside the same area that holds the item/icon.
        final ItemStack rolling = this.menu.getRollingStack();
        final CacheRarity activeRarity = this.menu.getActiveRarity();
        final int activeColor = rarityColor(activeRarity);
        // This one flag switches the heading text and colour and the footer text.
        final boolean finished = this.menu.getOpeningState() == RaidCacheOpeningMenu.STATE_FINISHED;
        drawCenteredTextInArea(
                graphics,
                Component.translatable(finished ? "container.worldbosses.cache.final_reward" : "container.worldbosses.cache.rolling"),
                0,
                42,
                this.imageWidth,
                finished ? SUCCESS : BORDER
        );
        // Until a rolling stack exists, the name and rarity lines give way to a single muted
        // "preparing" line.
        if (!rolling.isEmpty()) {
            drawCenteredTextInArea(graphics, rolling.getHoverName(), 24, 77, this.imageWidth - 48, activeColor);
            // The rarity label key is built from the rarity id; its styling is lost when the text
            // is flattened, so only activeColor sets its colour.
            drawCenteredTextInArea(graphics, rarityLabel(activeRarity).copy().withStyle(activeRarity.formatting()), 24, 90, this.imageWidth - 48, activeColor);
        } else {
            drawCenteredTextInArea(graphics, Component.translatable("container.worldbosses.cache.preparing"), 24, 77, this.imageWidth - 48, MUTED);
        }

        // E.g. "3 / 12", passed as the argument to the translated progress template.
        final String progress = this.menu.getStep() + " / " + this.menu.getTotalSteps();
        drawBoundedText(graphics, Component.translatable("container.worldbosses.cache.progress", progress), 21, 94, 90, MUTED);

        drawBoundedText(graphics, Component.translatable("container.worldbosses.cache.possible_loot"), 18, 118, this.imageWidth - 36, BORDER);
        for (int i = 0; i < RaidCacheOpeningMenu.MAX_POOL_ENTRIES; i++) {
            final ItemStack stack = this.menu.getPoolStack(i);
            // Empty entries get no text, only the faint slot drawn in extractBackground.
            if (stack.isEmpty()) {
                continue;
            }
            final int cellX = RaidCacheOpeningMenu.POOL_X + (i % RaidCacheOpeningMenu.POOL_COLUMNS) * RaidCacheOpeningMenu.POOL_CELL_WIDTH;
            final int cellY = RaidCacheOpeningMenu.POOL_Y + (i / RaidCacheOpeningMenu.POOL_COLUMNS) * RaidCacheOpeningMenu.POOL_CELL_HEIGHT;
            final CacheRarity rarity = this.menu.getPoolRarity(i);
            final int color = rarityColor(rarity);
            // Text starts 21 pixels into the cell, clear of the slot back drawn from cellX - 1 to
            // cellX + 17, and is cut to 38 pixels. The name sits on the first line and the chance
            // 10 pixels below.
            drawBoundedText(graphics, stack.getHoverName(), cellX + 21, cellY + 1, 38, color);
            drawBoundedText(graphics, Component.literal(formatChance(this.menu.getChanceBasisPoints(i))), cellX + 21, cellY + 11, 38, TEXT);
        }

        final Component footer = finished
                ? Component.translatable("container.worldbosses.cache.footer.finished")
                : Component.translatable("container.worldbosses.cache.footer.rolling");
        drawCenteredTextInArea(graphics, footer, 18, this.imageHeight - 15, this.imageWidth - 36, MUTED);
    }

    private Component rarityLabel(final CacheRarity rarity) {
        return Component.translatable("container.worldbosses.cache.rarity." + rarity.id());
    }

    /**
     * Basis points are hundredths of a percent: 1250 gives 12.5, shown as "12.5%" with one decimal
     * because it is at least 10, while 75 gives "0.75%" with two. Locale.ROOT keeps a dot as the
     * decimal mark. Zero or negative input shows "0%".
     */
    private String formatChance(final int basisPoints) {
        if (basisPoints <= 0) {
            return "0%";
        }
        final double percent = basisPoints / 100.0D;
        return percent >= 10.0D
                ? String.format(Locale.ROOT, "%.1f%%", percent)
                : String.format(Locale.ROOT, "%.2f%%", percent);
    }

    private int rarityColor(final CacheRarity rarity) {
        // The switch expression must cover every constant, so each new CacheRarity constant needs
        // a colour here.
        return switch (rarity) {
            case LEGENDARY -> 0xFFFFCC55;
            case EPIC -> 0xFFD28BFF;
            case RARE -> 0xFF55A8FF;
            case UNCOMMON -> 0xFF65D46E;
            case COMMON -> 0xFFE8E0C8;
        };
    }

    private void drawCenteredTextInArea(
            final GuiGraphicsExtractor graphics,
            final Component component,
            final int areaX,
            final int y,
            final int areaWidth,
            final int color
    ) {
        // The component is flattened to a plain string and redrawn as a literal, so the color
        // argument alone decides its colour.
        final String text = fitText(component, areaWidth);
        final int width = this.font.width(text);
        // Centres the text in the area; e.g. 60-pixel text in a 100-pixel area at 24 starts at 44.
        // Math.max keeps a negative offset from pushing text left of the area.
        final int x = areaX + Math.max(0, (areaWidth - width) / 2);
        graphics.text(this.font, Component.literal(text), x, y, color, false);
    }

    private void drawBoundedText(
            final GuiGraphicsExtractor graphics,
            final Component component,
            final int x,
            final int y,
            final int maxWidth,
            final int color
    ) {
        graphics.text(this.font, Component.literal(fitText(component, maxWidth)), x, y, color, false);
    }

    private String fitText(final Component component, final int maxWidth) {
        return fitText(component.getString(), maxWidth);
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops characters from the end, along
     * with any whitespace this exposes, until the rest plus "..." fits within maxWidth. If not
     * even the ellipsis fits, or nothing is left, it returns an empty string rather than a bare
     * "...".
     */
    private String fitText(final String text, final int maxWidth) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        final String suffix = "...";
        final int suffixWidth = this.font.width(suffix);
        if (maxWidth <= suffixWidth) {
            return "";
        }

        String trimmed = text.stripTrailing();
        // Each pass removes at least one character, so the loop ends after at most one pass per
        // character.
        while (!trimmed.isEmpty() && this.font.width(trimmed) + suffixWidth > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1).stripTrailing();
        }
        return trimmed.isEmpty() ? "" : trimmed + suffix;
    }

    private void drawSlot(
            final GuiGraphicsExtractor graphics,
            final int x,
            final int y,
            final boolean active,
            final int accent
    ) {
        // An 18-pixel square: the outer fill, a one-pixel ring whose shade marks active slots, an
        // inner well, then a one-pixel frame over the outer edge in the accent or faint colour.
        graphics.fill(x, y, x + 18, y + 18, SLOT_DARK);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, active ? SLOT_MID : 0xFF10131C);
        graphics.fill(x + 2, y + 2, x + 16, y + 16, SLOT_INNER);
        drawFrame(graphics, x, y, 18, 18, active ? accent : BORDER_FAINT);
    }

    private void drawRitualGlow(final GuiGraphicsExtractor graphics, final int x, final int y, final int accent) {
        // The mask keeps the accent's RGB and sets a new alpha, since every rarity colour has
        // alpha FF; e.g. 0xFFFFCC55 becomes 0x33FFCC55. The three squares, 40, 32 and 20 pixels
        // wide, overlap so the tint builds toward the centre.
        graphics.fill(x, y, x + 40, y + 40, accent & 0x33FFFFFF);
        graphics.fill(x + 4, y + 4, x + 36, y + 36, accent & 0x22FFFFFF);
        graphics.fill(x + 10, y + 10, x + 30, y + 30, accent & 0x44FFFFFF);
    }

    private void drawFrame(final GuiGraphicsExtractor graphics, final int x, final int y, final int width, final int height, final int color) {
        // A one-pixel outline made of four fills along the inside edges of the width by height
        // box; the corner pixels are painted twice.
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    private void drawCornerCaps(
            final GuiGraphicsExtractor graphics,
            final int x,
            final int y,
            final int width,
            final int height,
            final int color
    ) {
        // Each corner gets an L of two 10-by-2 bars, inset 2 pixels, so the bars lie over the dark
        // inner rule at inset 3.
        graphics.fill(x + 2, y + 2, x + 12, y + 4, color);
        graphics.fill(x + 2, y + 2, x + 4, y + 12, color);
        graphics.fill(x + width - 12, y + 2, x + width - 2, y + 4, color);
        graphics.fill(x + width - 4, y + 2, x + width - 2, y + 12, color);
        graphics.fill(x + 2, y + height - 4, x + 12, y + height - 2, color);
        graphics.fill(x + 2, y + height - 12, x + 4, y + height - 2, color);
        graphics.fill(x + width - 12, y + height - 4, x + width - 2, y + height - 2, color);
        graphics.fill(x + width - 4, y + height - 12, x + width - 2, y + height - 2, color);
    }
}
