// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The client's side of the player's actions: the client callbacks and item use run here, then
 * the action goes to the server (the same process), as the game's packets carry it.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Right-click in the air: UseItemCallback on the client (a non-PASS answer decides), else the
     * item's use on the client; unless that failed, the server then handles the same use.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
        ItemStack stack = player.getItemInHand(hand);
        if (result == InteractionResult.PASS && !stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack)) {
            result = stack.use(player.level(), player, hand);
        }
        if (result != InteractionResult.FAIL) {
            ServerPlayer server = minecraft.serverPlayer();
            server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
        }
        return result;
    }

    /** Right-click on a block: UseBlockCallback on the client, then the server handles the click. */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        if (result != InteractionResult.PASS) return result;
        ServerPlayer server = minecraft.serverPlayer();
        return server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hit);
    }

    /** A menu button: the server's menu of that id handles it and sends what changed. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer server = minecraft.serverPlayer();
        AbstractContainerMenu menu = server.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(server)
                && menu.clickMenuButton(server, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** A click on a menu slot: done on the server's menu; the item on the cursor comes back. */
    public void handleInventoryMouseClick(int containerId, int slotIndex, int button, ClickType clickType, Player player) {
        ServerPlayer server = minecraft.serverPlayer();
        AbstractContainerMenu menu = server.containerMenu;
        if (menu == null || menu.containerId != containerId || !menu.stillValid(server)) return;
        menu.clicked(slotIndex, button, clickType, server);
        menu.broadcastChanges();
        if (player.containerMenu != null) player.containerMenu.setCarried(menu.getCarried().copy());
    }
}
