// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
    public static final LiteralContents EMPTY = new LiteralContents("");

    @Override
    public void appendText(StringBuilder out) {
        out.append(text);
    }
}
