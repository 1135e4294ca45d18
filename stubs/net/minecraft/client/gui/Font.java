// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The text font: every character is 5 pixels wide (about the average of the game's font), so widths follow from the length. */
public class Font {
    public static final int CHAR_WIDTH = 5;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
