// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.core;

/** A point with double coordinates. */
public interface Position {
    double x();

    double y();

    double z();
}
