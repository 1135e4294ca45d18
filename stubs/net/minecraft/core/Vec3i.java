// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
}
