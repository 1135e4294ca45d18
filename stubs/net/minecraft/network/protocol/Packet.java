// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.protocol;

/** A message from one side to the other, handled by a listener of type T there. */
public interface Packet<T> {
}
