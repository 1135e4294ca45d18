package com.melrodex.worldbosses.items;

import com.melrodex.worldbosses.TestHost;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;

/** The items tests' own player, logged in at x = 30000 so the shared host player stays untouched. */
final class ItemsArea {
    static final int X = 30000;

    private ItemsArea() {
    }

    static MinecraftServer server() {
        return TestHost.get().server();
    }

    /** Logs a new player in (JOIN fires) at (X + dx, surface, dz) of the overworld with an empty inventory. */
    static ServerPlayer join(String name, int dx, int dz) {
        return join(server().overworld(), name, dx, dz);
    }

    static ServerPlayer join(ServerLevel level, String name, int dx, int dz) {
        ServerPlayer player = new ServerPlayer(server(), level, name);
        int x = X + dx;
        player.snapTo(new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, dz), dz).getBottomCenter());
        level.addNewPlayer(player);
        server().getPlayerList().placeNewPlayer(player);
        player.getInventory().clearContent();
        return player;
    }

    static void leave(ServerPlayer player) {
        player.closeContainer();
        server().getPlayerList().remove(player);
        player.discard();
    }

    /** A right-click in the air with this stack in the main hand, through the player's game mode. */
    static InteractionResult use(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server().tickServer(() -> true);
    }
}
