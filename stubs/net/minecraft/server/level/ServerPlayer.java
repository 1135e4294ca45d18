// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

/**
 * The server's player: its connection, game mode (which sets its abilities), open menus with
 * their ids, and its operator level and advancements as kept by the server's player list.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameType = GameType.SURVIVAL;
    /** Handles the player's right-clicks as the game does (ServerPlayerGameMode). */
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private int containerCounter;
    /** The client this player plays from (one process plays both sides), told what the game's packets would tell it. */
    public ClientLink client;

    /** What the server tells the player's client about its menus. */
    public interface ClientLink {
        void openScreen(AbstractContainerMenu menu, net.minecraft.network.chat.Component title,
                        net.minecraft.network.FriendlyByteBuf openingData);

        void closeScreen(int containerId);
    }
    /** The boss bars on this player's screen, as the game's boss event packets would keep them. */
    final java.util.Set<ServerBossEvent> bossBars = new java.util.LinkedHashSet<>();

    public java.util.Set<ServerBossEvent> bossBars() {
        return java.util.Collections.unmodifiableSet(bossBars);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        applyGameMode();
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    // ---- game mode ----

    public GameType gameMode() {
        return gameType;
    }

    /** Changes the game mode and the abilities that come with it; false when it already was. */
    public boolean setGameMode(GameType gameType) {
        if (this.gameType == gameType) {
            return false;
        }
        this.gameType = gameType;
        applyGameMode();
        if (gameType == GameType.SPECTATOR) {
            stopRiding();
        }
        return true;
    }

    private void applyGameMode() {
        Abilities abilities = getAbilities();
        boolean creative = gameType == GameType.CREATIVE;
        boolean spectator = gameType == GameType.SPECTATOR;
        abilities.instabuild = creative;
        abilities.mayfly = creative || spectator;
        abilities.invulnerable = creative || spectator;
        abilities.flying = spectator || (creative && abilities.flying);
        abilities.mayBuild = gameType != GameType.ADVENTURE && !spectator;
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    /** A dead player stays in its level until it respawns, as in the game. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    /** The death screen's respawn: back to life at the overworld's spawn (0, surface, 0). */
    public void respawn() {
        if (!dead) return;
        dead = false;
        deathTime = 0;
        setHealth(getMaxHealth());
        removeAllEffects();
        clearFire();
        ServerLevel spawn = server.overworld();
        int surface = spawn.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        teleport(new TeleportTransition(spawn, new BlockPos(0, surface, 0).getBottomCenter(), Vec3.ZERO, 0, 0,
                TeleportTransition.PLAY_PORTAL_SOUND));
    }

    /** A left-click on an entity: AttackEntityCallback first; a non-PASS answer stops the hit. */
    @Override
    public void attack(Entity target) {
        InteractionResult callback = AttackEntityCallback.EVENT.invoker()
                .interact(this, level(), InteractionHand.MAIN_HAND, target, null);
        if (callback == InteractionResult.PASS) super.attack(target);
    }

    // ---- permissions and advancements ----

    public PermissionSet permissions() {
        return server.getPlayerList().getPermissions(this);
    }

    public PermissionLevel permissionLevel() {
        return server.getPlayerList().getPermissionLevel(getUUID());
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    // ---- menus ----

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Closes any open menu, then opens the provider's menu under a new id. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        this.containerMenu = menu;
        if (client != null) client.openScreen(menu, provider.getDisplayName(), menu.getType().openingData(provider, this));
        return OptionalInt.of(id);
    }

    /** Closes the open menu here and on the client. */
    @Override
    public void closeContainer() {
        int id = containerMenu == null ? -1 : containerMenu.containerId;
        super.closeContainer();
        if (client != null && id >= 0) client.closeScreen(id);
    }

    /** Each tick the open menu sends what changed to the client's copy. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }
}
