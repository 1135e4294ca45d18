// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;

/** The players online, their operator levels and their advancement progress. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> byUuid = new LinkedHashMap<>();
    private final Map<UUID, PermissionLevel> ops = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> getPlayers() {
        // A read-only view here; Minecraft returns its own list.
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return byUuid.get(id);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    public int getPlayerCount() {
        return players.size();
    }

    /** Logs the player in: gives it a connection, lists it, then fires ServerPlayConnectionEvents.JOIN. */
    public void placeNewPlayer(ServerPlayer player) {
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(server, player);
        player.connection = connection;
        players.add(player);
        byUuid.put(player.getUUID(), player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection, server);
    }

    public void remove(ServerPlayer player) {
        // Only unlists the player; Minecraft's remove also saves it and takes it out of its level.
        players.remove(player);
        byUuid.remove(player.getUUID(), player);
    }

    public void op(UUID player, PermissionLevel level) {
        ops.put(player, level);
    }

    public void deop(UUID player) {
        ops.remove(player);
    }

    public boolean isOp(UUID player) {
        return ops.containsKey(player);
    }

    public PermissionLevel getPermissionLevel(UUID player) {
        return ops.getOrDefault(player, PermissionLevel.ALL);
    }

    public PermissionSet getPermissions(ServerPlayer player) {
        return PermissionSet.ofLevel(getPermissionLevel(player.getUUID()));
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(player));
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // The overlay flag is ignored here; Minecraft shows an overlay message above the hotbar,
        // not in chat.
        for (ServerPlayer player : players) player.sendSystemMessage(message);
    }
}
