// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** The server closed the menu of this id: the client closes its copy and screen. */
public record ClientboundContainerClosePacket(int containerId) implements Packet<ClientGamePacketListener> {
}
