// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.Packet;

/** Sends packets to the other side of a connection. */
public interface PacketSender {
    void sendPacket(Packet<?> packet);
}
