/*
 * Draws a container screen for a shrine ritual menu: a framed panel with a central offering slot,
 * an info box, a start button and the player's inventory grid. extractBackground and extractLabels
 * each rebuild a BossInfo from the menu's current ritual stack and shrine type on every call, so
 * the accent color, texts and button follow the slot contents at once. A click on the start button
 * is hit-tested with the same constants used to draw it, then sent as a container button click
 * before the screen closes. Text is fitted to fixed widths by cutting it and appending an
 * ellipsis.
 */
package com.melrodex.worldbosses.client.screen;

import com.melrodex.worldbosses.menu.ShrineRitualMenu;
import com.melrodex.worldbosses.menu.ShrineRitualType;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ShrineRitualScreen extends AbstractContainerScreen<ShrineRitualMenu> {
    /**
     * Colors are packed ARGB ints as taken by graphics.fill and graphics.text, with the alpha in
     * the top byte.
     */
    private static final int PANEL = 0xEE090B13;
    private static final int PANEL_DARK = 0xF0040509;
    private static final int PANEL_INNER = 0xAA14192A;
    private static final int BORDER = 0xFFD4AD35;
    private static final int BORDER_DARK = 0xFF6F5520;
    private static final int BORDER_FAINT = 0x996F5520;
    private static final int TEXT = 0xFFE8E0C8;
    private static final int MUTED = 0xFF9C9277;
    private static final int WARNING = 0xFFFFAA44;
    private static final int SLOT_DARK = 0xFF07080D;
    private static final int SLOT_MID = 0xFF1E2435;
    private static final int SLOT_INNER = 0xFF0F1320;
    /**
     * The four START_BUTTON values are used both to paint the button and by isStartButtonHovered
     * to hit-test it, so changing one moves the drawn button and its clickable area together.
     */
    private static final int START_BUTTON_X = 58;
    private static final int START_BUTTON_Y = 143;
    private static final int START_BUTTON_WIDTH = 104;
    private static final int START_BUTTON_HEIGHT = 14;
    private static final int HEADER_TEXT_X = 12;
    private static final int INFO_TEXT_X = 20;
    private static final int INFO_TEXT_WIDTH = 180;
    /**
     * The FOCUS_LABEL values place both the focus box drawn in extractBackground and its centered
     * caption in extractLabels, keeping the caption inside the box.
     */
    private static final int FOCUS_LABEL_X = 73;
    private static final int FOCUS_LABEL_Y = 92;
    private static final int FOCUS_LABEL_WIDTH = 74;

    public ShrineRitualScreen(ShrineRitualMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, ShrineRitualMenu.SCREEN_WIDTH, ShrineRitualMenu.SCREEN_HEIGHT);
        this.titleLabelX = HEADER_TEXT_X;
        this.titleLabelY = 9;
        this.inventoryLabelX = ShrineRitualMenu.PLAYER_INVENTORY_X;
        // Placed just below the inventory frame, which starts 162 pixels down the panel.
        this.inventoryLabelY = 166;
    }

    /**
     * Fills are painted back to front, so each later fill covers the earlier ones. Every position
     * here adds leftPos/topPos itself, which puts the panel in screen coordinates.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos;
        int y = topPos;
        BossInfo info = BossInfo.from(menu.getRitualStack(), menu.getShrineType());

        // Three nested fills, each inset by 3 more pixels, build the layered panel background
        // before the frames are drawn over its edges.
        graphics.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        graphics.fill(x + 3, y + 3, x + imageWidth - 3, y + imageHeight - 3, PANEL_DARK);
        graphics.fill(x + 6, y + 6, x + imageWidth - 6, y + imageHeight - 6, 0x77101524);
        drawFrame(graphics, x, y, imageWidth, imageHeight, BORDER);
        drawFrame(graphics, x + 3, y + 3, imageWidth - 6, imageHeight - 6, BORDER_DARK);
        drawCornerCaps(graphics, x, y, imageWidth, imageHeight, BORDER);
        graphics.fill(x + 7, y + 7, x + imageWidth - 7, y + 29, 0xCC1E2A44);
        graphics.fill(x + 8, y + 28, x + imageWidth - 8, y + 29, BORDER_DARK);
        graphics.fill(x + 10, y + 30, x + imageWidth - 10, y + 31, 0x663C3014);

        // The focus box spans 74 by 66 pixels, and the two rune columns sit 8 and 59 pixels in
        // from its left edge, so they flank the ritual slot.
        int focusX = x + FOCUS_LABEL_X;
        int focusY = y + 35;
        int focusWidth = FOCUS_LABEL_WIDTH;
        int focusHeight = 66;
        graphics.fill(focusX, focusY, focusX + focusWidth, focusY + focusHeight, 0xBB0A0E18);
        drawFrame(graphics, focusX, focusY, focusWidth, focusHeight, BORDER_FAINT);
        graphics.fill(focusX + 3, focusY + 3, focusX + focusWidth - 3, focusY + focusHeight - 3, 0x661E2A44);
        drawRuneColumn(graphics, focusX + 8, focusY + 16, info.color());
        drawRuneColumn(graphics, focusX + 59, focusY + 16, info.color());

        // The glow is drawn before the slot so the slot's opaque fills cover its middle and only
        // the colored halo shows around it.
        drawRitualGlow(graphics, x + ShrineRitualMenu.RITUAL_SLOT_X - 9, y + ShrineRitualMenu.RITUAL_SLOT_Y - 9, info.color());
        drawSlot(graphics, x + ShrineRitualMenu.RITUAL_SLOT_X - 1, y + ShrineRitualMenu.RITUAL_SLOT_Y - 1, true, info.color());

        graphics.fill(x + 10, y + 106, x + imageWidth - 10, y + 159, PANEL_INNER);
        drawFrame(graphics, x + 10, y + 106, imageWidth - 20, 53, BORDER_FAINT);
        // Two 3-pixel accent bars on the inner edges of the info box take the current boss or
        // shrine color.
        graphics.fill(x + 12, y + 108, x + 15, y + 157, info.color());
        graphics.fill(x + imageWidth - 15, y + 108, x + imageWidth - 12, y + 157, info.color());

        // The button is painted only while an offering sits in the slot. This is the same
        // condition mouseClicked checks and extractLabels uses to draw the start caption, so the
        // three stay in step.
        if (!menu.getRitualStack().isEmpty()) {
            drawStartButton(graphics, x, y, true, isStartButtonHovered(mouseX, mouseY), info.color());
        }

        graphics.fill(x + 10, y + 162, x + imageWidth - 10, y + imageHeight - 9, 0x771E2A44);
        drawFrame(graphics, x + 10, y + 162, imageWidth - 20, imageHeight - 171, BORDER_DARK);
        graphics.fill(x + 12, y + ShrineRitualMenu.HOTBAR_Y - 4, x + imageWidth - 12, y + ShrineRitualMenu.HOTBAR_Y - 3, 0x883C3014);

        drawPlayerInventorySlots(graphics, x, y);
    }

    /**
     * Positions here carry no leftPos/topPos, so they are relative to the panel origin, unlike
     * extractBackground. Widths passed to drawBoundedText cut any text longer than its line.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ItemStack stack = menu.getRitualStack();
        BossInfo info = BossInfo.from(stack, menu.getShrineType());

        drawBoundedText(graphics, title, titleLabelX, titleLabelY, imageWidth - HEADER_TEXT_X - 14, BORDER);
        drawBoundedText(graphics, Component.translatable("container.worldbosses.ritual.subtitle"), titleLabelX, titleLabelY + 11,
                imageWidth - HEADER_TEXT_X - 14, MUTED);
        drawCenteredTextInArea(graphics, Component.translatable("container.worldbosses.ritual.focus").withStyle(ChatFormatting.GOLD),
                FOCUS_LABEL_X, FOCUS_LABEL_Y, FOCUS_LABEL_WIDTH, BORDER);
        if (stack.isEmpty()) {
            drawBoundedText(graphics, Component.translatable("container.worldbosses.ritual.awaiting_offering"), INFO_TEXT_X, 113, INFO_TEXT_WIDTH, MUTED);
            drawBoundedText(graphics, info.hintLineOne(), INFO_TEXT_X, 125, INFO_TEXT_WIDTH, TEXT);
            // An empty hint component means there is no second line to draw. Only the Nether and
            // overworld fallbacks in BossInfo provide one.
            if (!info.hintLineTwo().getString().isEmpty()) {
                drawBoundedText(graphics, info.hintLineTwo(), INFO_TEXT_X, 136, INFO_TEXT_WIDTH, MUTED);
            }
        } else {
            // copy() styles a fresh component instead of changing the one held in BossInfo.
            drawBoundedText(graphics, info.bossName().copy().withStyle(info.format()), INFO_TEXT_X, 113, INFO_TEXT_WIDTH, info.color());
            drawBoundedText(graphics, info.description(), INFO_TEXT_X, 125, INFO_TEXT_WIDTH, TEXT);
        }
        if (stack.isEmpty()) {
            drawBoundedText(graphics, Component.translatable("container.worldbosses.ritual.insert_to_start"), INFO_TEXT_X, 149, INFO_TEXT_WIDTH, WARNING);
        } else {
            // At y 146 the caption falls inside the button's 143 to 157 band and is centered
            // across its 104-pixel width.
            drawCenteredTextInArea(graphics, Component.translatable("container.worldbosses.ritual.start"), START_BUTTON_X, 146, START_BUTTON_WIDTH, TEXT);
        }
        drawBoundedText(graphics, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 180, MUTED);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // Only the left button (index 0) counts here, and only while an offering sits in the slot
        // and the pointer is over the start button. Any other click goes to the container handler.
        if (event.button() == 0 && !menu.getRitualStack().isEmpty() && isStartButtonHovered(mouseX, mouseY)) {
            if (minecraft != null && minecraft.gameMode != null && minecraft.player != null) {
                // Button id 0 asks the server to start the ritual
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ShrineRitualMenu.START_RITUAL_BUTTON_ID);
                // The screen closes right after the request is sent. The click still counts as
                // handled if the client fields are null, so it never reaches the slot handler.
                minecraft.player.closeContainer();
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Bounds include the left and top edges and exclude the right and bottom ones. For example,
     * with leftPos 100 and topPos 50 the hit area is x 158 to 261 and y 193 to 206.
     */
    private boolean isStartButtonHovered(double mouseX, double mouseY) {
        int x = leftPos + START_BUTTON_X;
        int y = topPos + START_BUTTON_Y;
        return mouseX >= x && mouseX < x + START_BUTTON_WIDTH && mouseY >= y && mouseY < y + START_BUTTON_HEIGHT;
    }

    private void drawStartButton(GuiGraphicsExtractor graphics, int x, int y, boolean enabled, boolean hovered, int accent) {
        int buttonX = x + START_BUTTON_X;
        int buttonY = y + START_BUTTON_Y;
        // An enabled button takes the gold border when hovered and the accent color otherwise. A
        // disabled one uses the dark border.
        int border = enabled ? hovered ? BORDER : accent : BORDER_DARK;
        int fill = enabled ? hovered ? 0xDD1E2A44 : PANEL_INNER : 0x7710121A;
        graphics.fill(buttonX, buttonY, buttonX + START_BUTTON_WIDTH, buttonY + START_BUTTON_HEIGHT, fill);
        drawFrame(graphics, buttonX, buttonY, START_BUTTON_WIDTH, START_BUTTON_HEIGHT, border);
        graphics.fill(buttonX + 2, buttonY + 2, buttonX + START_BUTTON_WIDTH - 2, buttonY + 3, enabled ? 0x55D4AD35 : 0x33504024);
    }

    /**
     * The text is fitted first, so its width never exceeds the area and the offset is half the
     * spare space. For example, a 30-pixel caption in the 74-pixel focus area starts 22 pixels in.
     * Math.max keeps x at the area's left edge if the offset would be negative.
     */
    private void drawCenteredTextInArea(GuiGraphicsExtractor graphics, Component component, int areaX, int y, int areaWidth, int color) {
        String text = fitText(component, areaWidth);
        int width = font.width(text);
        int x = areaX + Math.max(0, (areaWidth - width) / 2);
        graphics.text(font, Component.literal(text), x, y, color, false);
    }

    private void drawBoundedText(GuiGraphicsExtractor graphics, Component component, int x, int y, int maxWidth, int color) {
        graphics.text(font, Component.literal(fitText(component, maxWidth)), x, y, color, false);
    }

    /**
     * Lines are spaced 11 pixels apart. The return value is the number of lines drawn, which can
     * be zero for empty text or a non-positive maxLines.
     */
    private int drawWrappedText(GuiGraphicsExtractor graphics, Component component, int x, int y, int maxWidth, int color, int maxLines) {
        List<String> lines = wrapText(component, maxWidth, maxLines);
        for (int index = 0; index < lines.size(); index++) {
            graphics.text(font, Component.literal(lines.get(index)), x, y + index * 11, color, false);
        }
        return lines.size();
    }

    private String fitText(Component component, int maxWidth) {
        return fitText(component.getString(), maxWidth);
    }

    /**
     * Null or empty text gives an empty string. Text that fits is returned unchanged, and only
     * longer text goes through appendEllipsis.
     */
    private String fitText(String text, int maxWidth) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }
        return appendEllipsis(text, maxWidth);
    }

    /**
     * Removes one character at a time from the end, and any trailing whitespace with it, until the
     * text plus "..." fits in maxWidth. If even "..." alone fills the width, or nothing is left,
     * the result is empty rather than a bare ellipsis.
     */
    private String appendEllipsis(String text, int maxWidth) {
        String suffix = "...";
        int suffixWidth = font.width(suffix);
        if (maxWidth <= suffixWidth) {
            return "";
        }
        String trimmed = text.stripTrailing();
        while (!trimmed.isEmpty() && font.width(trimmed) + suffixWidth > maxWidth) {
            trimmed = trimmed.substring(0, trimmed.length() - 1).stripTrailing();
        }
        return trimmed.isEmpty() ? "" : trimmed + suffix;
    }

    /**
     * Greedy word wrap on whitespace runs: each word joins the current line while the joined line
     * still fits, otherwise the line is emitted and the word starts a new one. When the line limit
     * stops the loop with words still left, the last emitted line gets an ellipsis.
     */
    private List<String> wrapText(Component component, int maxWidth, int maxLines) {
        List<String> result = new ArrayList<>();
        if (maxLines <= 0) {
            return result;
        }
        String text = component.getString().trim();
        if (text.isEmpty()) {
            return result;
        }
        String[] words = text.split("\\s+");
        String currentLine = "";
        boolean truncated = false;
        for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
            String word = words[wordIndex];
            String candidate = currentLine.isEmpty() ? word : currentLine + " " + word;
            if (font.width(candidate) <= maxWidth) {
                currentLine = candidate;
                continue;
            }
            // Example with maxLines 2 and words A, B, C where no two fit together: B forces A out,
            // C forces B out, the count reaches 2, and the loop stops with C dropped and B marked
            // truncated.
            if (!currentLine.isEmpty()) {
                result.add(currentLine);
                if (result.size() >= maxLines) {
                    truncated = true;
                    currentLine = "";
                    break;
                }
                currentLine = word;
            } else {
                // A single word wider than the whole line is cut to fit on its own line, and the
                // next word starts a fresh line.
                result.add(fitText(word, maxWidth));
                if (result.size() >= maxLines) {
                    // Only counts as truncated when words remain after this one. A cut final word
                    // already ends in its own ellipsis.
                    truncated = wordIndex < words.length - 1;
                    currentLine = "";
                    break;
                }
                currentLine = "";
            }
            // Catches a word that has just started a new line but is wider than maxWidth by
            // itself. It is cut and emitted at once, so no line ever goes over the width.
            if (!currentLine.isEmpty() && font.width(currentLine) > maxWidth) {
                result.add(fitText(currentLine, maxWidth));
                if (result.size() >= maxLines) {
                    truncated = wordIndex < words.length - 1;
                    currentLine = "";
                    break;
                }
                currentLine = "";
            }
        }
        // A leftover line that no longer fits under maxLines is dropped, and the truncated flag
        // makes the last kept line show an ellipsis.
        if (!currentLine.isEmpty()) {
            if (result.size() < maxLines) {
                result.add(currentLine);
            } else {
                truncated = true;
            }
        }
        if (truncated && !result.isEmpty()) {
            int lastIndex = result.size() - 1;
            result.set(lastIndex, appendEllipsis(result.get(lastIndex), maxWidth));
        }
        return result;
    }

    /**
     * Three rows of nine slots at an 18-pixel pitch, then one hotbar row at HOTBAR_Y. The minus
     * one lines up each 18-pixel slot frame with the 16-pixel item drawn inside it.
     */
    private void drawPlayerInventorySlots(GuiGraphicsExtractor graphics, int x, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(graphics, x + ShrineRitualMenu.PLAYER_INVENTORY_X - 1 + col * 18, y + ShrineRitualMenu.PLAYER_INVENTORY_Y - 1 + row * 18, false, BORDER_DARK);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(graphics, x + ShrineRitualMenu.PLAYER_INVENTORY_X - 1 + col * 18, y + ShrineRitualMenu.HOTBAR_Y - 1, false, BORDER_DARK);
        }
    }

    /**
     * Draws an 18 by 18 bevel. The top and left edges take the accent only for the ritual slot,
     * while the bottom and right edges always use a fixed darker shade.
     */
    private void drawSlot(GuiGraphicsExtractor graphics, int x, int y, boolean ritual, int accent) {
        graphics.fill(x, y, x + 18, y + 18, SLOT_DARK);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, SLOT_MID);
        graphics.fill(x + 2, y + 2, x + 16, y + 16, SLOT_INNER);
        graphics.fill(x, y, x + 18, y + 1, ritual ? accent : BORDER_DARK);
        graphics.fill(x, y + 17, x + 18, y + 18, 0xFF3C3014);
        graphics.fill(x, y, x + 1, y + 18, ritual ? accent : BORDER_DARK);
        graphics.fill(x + 17, y, x + 18, y + 18, 0xFF3C3014);
    }

    /**
     * Keeps the RGB of color and replaces its alpha, giving three strengths. Two crossing 36 by 20
     * bars, a 28-pixel square and an 18-pixel core stack into a rounded glow.
     */
    private void drawRitualGlow(GuiGraphicsExtractor graphics, int x, int y, int color) {
        int soft = color & 0x00FFFFFF | 0x33000000;
        int softer = color & 0x00FFFFFF | 0x22000000;
        graphics.fill(x, y + 8, x + 36, y + 28, softer);
        graphics.fill(x + 8, y, x + 28, y + 36, softer);
        graphics.fill(x + 4, y + 4, x + 32, y + 32, soft);
        graphics.fill(x + 9, y + 9, x + 27, y + 27, color & 0x00FFFFFF | 0x55000000);
    }

    /**
     * Five 3 by 3 squares at a 7-pixel vertical pitch, shifting by one pixel in alternate rows to
     * zigzag down a 31-pixel column.
     */
    private void drawRuneColumn(GuiGraphicsExtractor graphics, int x, int y, int color) {
        int faint = color & 0x00FFFFFF | 0x66000000;
        graphics.fill(x, y, x + 3, y + 3, faint);
        graphics.fill(x + 1, y + 7, x + 4, y + 10, faint);
        graphics.fill(x, y + 14, x + 3, y + 17, faint);
        graphics.fill(x + 1, y + 21, x + 4, y + 24, faint);
        graphics.fill(x, y + 28, x + 3, y + 31, faint);
    }

    /**
     * Draws a 10-pixel, 2-pixel-thick L shape into each of the four corners, over the outer frame.
     */
    private void drawCornerCaps(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        int size = 10;
        graphics.fill(x, y, x + size, y + 2, color);
        graphics.fill(x, y, x + 2, y + size, color);
        graphics.fill(x + width - size, y, x + width, y + 2, color);
        graphics.fill(x + width - 2, y, x + width, y + size, color);
        graphics.fill(x, y + height - 2, x + size, y + height, color);
        graphics.fill(x, y + height - size, x + 2, y + height, color);
        graphics.fill(x + width - size, y + height - 2, x + width, y + height, color);
        graphics.fill(x + width - 2, y + height - size, x + width, y + height, color);
    }

    /**
     * Each edge is 1 pixel thick and lies inside the given rectangle, so the frame never paints
     * beyond x + width or y + height.
     */
    private void drawFrame(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Holds the texts and colors shown for the current ritual stack. The boss entries leave both
     * hint lines empty, and the shrine fallbacks leave the description empty.
     */
    private record BossInfo(Component bossName,
                            Component description,
                            Component hintLineOne,
                            Component hintLineTwo,
                            ChatFormatting format,
                            int color) {
        /**
         * Checks the item types in a fixed order and returns on the first match. An empty stack,
         * or a stack of any other item, falls back to the shrine type's prompt, and the labels
         * then show that prompt as the name with an empty description.
         */
        private static BossInfo from(ItemStack stack, ShrineRitualType shrineType) {
            if (stack.is(ModItems.VERDANT_HEART)) {
                return boss("entity.worldbosses.sylvaron", "container.worldbosses.ritual.boss.sylvaron.desc",
                        ChatFormatting.GREEN, 0xFF65D46E);
            }
            if (stack.is(ModItems.STORM_SIGIL)) {
                return boss("entity.worldbosses.aureon", "container.worldbosses.ritual.boss.aureon.desc",
                        ChatFormatting.AQUA, 0xFF79D8FF);
            }
            if (stack.is(ModItems.SUNKEN_SCARAB)) {
                return boss("entity.worldbosses.nekhraz", "container.worldbosses.ritual.boss.nekhraz.desc",
                        ChatFormatting.YELLOW, 0xFFFFD36A);
            }
            if (stack.is(ModItems.MOLTEN_WAR_CORE)) {
                return boss("entity.worldbosses.varkhul", "container.worldbosses.ritual.boss.varkhul.desc",
                        ChatFormatting.RED, 0xFFFF6644);
            }
            if (stack.is(ModItems.ECLIPSE_SOULSTONE)) {
                return boss("entity.worldbosses.morvath", "container.worldbosses.ritual.boss.morvath.desc",
                        ChatFormatting.DARK_AQUA, 0xFF55D6C8);
            }
            if (stack.is(ModItems.SHATTERED_VOID_CROWN)) {
                return boss("entity.worldbosses.elyndra", "container.worldbosses.ritual.boss.elyndra.desc",
                        ChatFormatting.LIGHT_PURPLE, 0xFFD28BFF);
            }
            if (stack.is(ModItems.PRIMORDIAL_KEYSTONE)) {
                return boss("entity.worldbosses.astrael", "container.worldbosses.ritual.boss.astrael.desc",
                        ChatFormatting.GOLD, 0xFFFFCC55);
            }
            return emptyInfo(shrineType);
        }

        private static BossInfo boss(String nameKey, String descriptionKey, ChatFormatting format, int color) {
            return new BossInfo(Component.translatable(nameKey), Component.translatable(descriptionKey),
                    Component.literal(""), Component.literal(""), format, color);
        }

        /**
         * A null shrine type, like any type not matched here, gets the overworld prompt with two
         * hint lines. Only the Nether and overworld fallbacks fill hintLineTwo.
         */
        private static BossInfo emptyInfo(ShrineRitualType shrineType) {
            if (shrineType == ShrineRitualType.NETHER) {
                return new BossInfo(Component.translatable("container.worldbosses.ritual.awaiting_offering"), Component.literal(""),
                        Component.translatable("container.worldbosses.ritual.offer.nether.1"),
                        Component.translatable("container.worldbosses.ritual.offer.nether.2"),
                        ChatFormatting.RED, 0xFFFF6644);
            }
            if (shrineType == ShrineRitualType.END) {
                return new BossInfo(Component.translatable("container.worldbosses.ritual.awaiting_offering"), Component.literal(""),
                        Component.translatable("container.worldbosses.ritual.offer.end.1"), Component.literal(""),
                        ChatFormatting.LIGHT_PURPLE, 0xFFD28BFF);
            }
            if (shrineType == ShrineRitualType.PRIMORDIAL) {
                return new BossInfo(Component.translatable("container.worldbosses.ritual.awaiting_offering"), Component.literal(""),
                        Component.translatable("container.worldbosses.ritual.offer.primordial.1"), Component.literal(""),
                        ChatFormatting.GOLD, 0xFFFFCC55);
            }
            return new BossInfo(Component.translatable("container.worldbosses.ritual.awaiting_offering"), Component.literal(""),
                    Component.translatable("container.worldbosses.ritual.offer.overworld.1"),
                    Component.translatable("container.worldbosses.ritual.offer.overworld.2"),
                    ChatFormatting.GREEN, 0xFF65D46E);
        }
    }
}
