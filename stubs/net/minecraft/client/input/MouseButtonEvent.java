// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
