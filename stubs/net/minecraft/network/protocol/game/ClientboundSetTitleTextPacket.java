// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(net.minecraft.network.chat.Component text) implements Packet<ClientGamePacketListener> {
}
