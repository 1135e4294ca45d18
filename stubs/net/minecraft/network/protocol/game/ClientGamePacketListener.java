// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.protocol.game;

/** The client side of the game connection (what clientbound packets are for). */
public interface ClientGamePacketListener {
}
