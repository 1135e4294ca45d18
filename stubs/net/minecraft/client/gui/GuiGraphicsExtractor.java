// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * What a screen draws in one frame, recorded in order (nothing is shown): filled boxes, text and
 * items, at screen coordinates (after the current offset, which container screens move to their
 * panel while drawing labels and slots).
 */
public class GuiGraphicsExtractor {
    public record Box(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color) {
    }

    public record Item(ItemStack stack, int x, int y) {
    }

    private final List<Box> boxes = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public void fill(int x1, int y1, int x2, int y2, int color) {
        boxes.add(new Box(Math.min(x1, x2) + offsetX, Math.min(y1, y2) + offsetY,
                Math.max(x1, x2) + offsetX, Math.max(y1, y2) + offsetY, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x + offsetX, y + offsetY, color));
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) items.add(new Item(stack.copy(), x + offsetX, y + offsetY));
    }

    /** Moves what follows by (dx, dy). */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public List<Box> boxes() {
        return List.copyOf(boxes);
    }

    public List<Text> texts() {
        return List.copyOf(texts);
    }

    public List<Item> items() {
        return List.copyOf(items);
    }

    /** The text drawn, one string per draw call, in drawing order. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }
}
