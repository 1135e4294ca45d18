// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.item.ItemStack;

/**
 * The client of a single-player game whose server runs in the same process. Each client tick the
 * local player and level take the server player's state; a menu the server opens gets its client
 * copy (kept in step with the server's menu) and screen; the open screen is drawn on demand into
 * a recording. The window is GUI_WIDTH x GUI_HEIGHT in GUI pixels.
 */
public class Minecraft implements ServerPlayer.ClientLink {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static Minecraft instance;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ServerPlayer serverPlayer;
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;

    /** Loads the client's resources (the entity renderers), then joins the game as the given server player. */
    public Minecraft(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        instance = this;
        entityRenderDispatcher.onResourceManagerReload();
        serverPlayer.client = this;
        syncFromServer();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The same player on the server side of this game. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public Entity getCameraEntity() {
        return player;
    }

    /** Closes the open screen (removed) and opens the new one (init at the window size); null closes. */
    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public void setScreenAndShow(Screen screen) {
        setScreen(screen);
    }

    /**
     * Host: a key pressed with no screen open, as the game's key bindings take it. E (the inventory
     * key) opens the creative inventory for a creative player; the stand-in has no survival one.
     */
    public void keyPressedInGame(int key) {
        if (screen == null && key == CreativeModeInventoryScreen.KEY_INVENTORY && player.isCreative()) {
            setScreen(new CreativeModeInventoryScreen());
        }
    }

    /** One client tick: take the server's state, then END_CLIENT_TICK. */
    public void tick() {
        syncFromServer();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Draws one frame of the open screen with the mouse at (mouseX, mouseY); null with no screen. */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        if (screen == null) return null;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    private void syncFromServer() {
        if (level == null || level.serverLevel() != serverPlayer.level()) {
            if (player != null && player.containerMenu != null) player.clientSideCloseContainer();
            level = new ClientLevel(serverPlayer.level());
            player = new LocalPlayer(this, level, serverPlayer.getScoreboardName());
        }
        player.syncFrom(serverPlayer);
    }

    /** The server opened a menu: its client copy and screen open here and follow its changes. */
    @Override
    public void openScreen(AbstractContainerMenu menu, Component title, FriendlyByteBuf openingData) {
        syncFromServer();
        if (MenuScreens.create(menu.getType(), this, menu.containerId, title, openingData) == null) return;
        AbstractContainerMenu copy = player.containerMenu;
        menu.addSlotListener(new ContainerListener() {
            @Override
            public void slotChanged(AbstractContainerMenu changed, int slotIndex, ItemStack stack) {
                copy.setItem(slotIndex, 0, stack);
            }

            @Override
            public void dataChanged(AbstractContainerMenu changed, int dataIndex, int value) {
                copy.setData(dataIndex, value);
            }
        });
    }

    /** The server closed the menu: its copy and screen close here. */
    @Override
    public void closeScreen(int containerId) {
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
            player.clientSideCloseContainer();
        }
    }
}
