// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
