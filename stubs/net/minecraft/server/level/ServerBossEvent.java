// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar on the server: the players who see it (only while visible) and its state. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this(UUID.randomUUID(), name, color, overlay);
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(Math.max(0.0F, Math.min(1.0F, progress)));
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) player.bossBars.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.bossBars.remove(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : players) player.bossBars.remove(this);
        players.clear();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The players added to the bar; they see it while it is visible. */
    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    /** Whether the bar is on this player's screen now. */
    public boolean isShownTo(ServerPlayer player) {
        return visible && players.contains(player);
    }
}
