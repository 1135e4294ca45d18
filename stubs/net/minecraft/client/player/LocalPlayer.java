// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/** The player on the client: it takes the server player's position, inventory and game mode. */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    private final Minecraft minecraft;
    private GameType gameType = GameType.SURVIVAL;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    /** Takes the server's view of this player, as the game's sync packets bring it. */
    public void syncFrom(ServerPlayer player) {
        snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        getInventory().replaceWith(player.getInventory());
        gameType = player.gameMode();
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    /** Closes the menu and its screen here, then tells the server. */
    @Override
    public void closeContainer() {
        int containerId = containerMenu == null ? -1 : containerMenu.containerId;
        clientSideCloseContainer();
        ServerPlayer server = minecraft.serverPlayer();
        if (server.containerMenu != null && server.containerMenu.containerId == containerId) {
            server.closeContainer();
        }
    }

    /** Closes the menu and its screen on this side only (the server closed it, or is told next). */
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
