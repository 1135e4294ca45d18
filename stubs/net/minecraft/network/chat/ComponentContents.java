// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.chat;

/** What a component itself says, before its siblings. */
public interface ComponentContents {
    void appendText(StringBuilder out);
}
