// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection on the server side; every packet sent to the client is kept in order. */
public class ServerGamePacketListenerImpl implements PacketSender {
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }
    public MinecraftServer getServer() { return server; }

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    @Override
    public void sendPacket(Packet<?> packet) {
        send(packet);
    }

    /** The packets sent so far, oldest first. */
    public List<Packet<?>> getSentPackets() {
        return List.copyOf(sent);
    }
}
