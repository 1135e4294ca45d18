package com.melrodex.worldbosses.portal;

import com.melrodex.worldbosses.registry.ModBlocks;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** Shared helpers of the portal area (x around 40000): frames, bounded ticking, the player's state. */
final class PortalArea {
    static final int X = 40000;

    private PortalArea() {
    }

    /**
     * A Worldbreaker frame along X whose bottom-left inside block is inside: 2 wide, 3 tall, corners
     * left out. The cells inside are cleared.
     */
    static void frame(ServerLevel level, BlockPos inside) {
        for (int dx = 0; dx < 2; dx++) {
            level.setBlock(inside.offset(dx, -1, 0), ModBlocks.WORLDBREAKER_BLOCK.defaultBlockState(), 3);
            level.setBlock(inside.offset(dx, 3, 0), ModBlocks.WORLDBREAKER_BLOCK.defaultBlockState(), 3);
            for (int dy = 0; dy < 3; dy++) level.setBlock(inside.offset(dx, dy, 0), Blocks.AIR.defaultBlockState(), 3);
        }
        for (int dy = 0; dy < 3; dy++) {
            level.setBlock(inside.offset(-1, dy, 0), ModBlocks.WORLDBREAKER_BLOCK.defaultBlockState(), 3);
            level.setBlock(inside.offset(2, dy, 0), ModBlocks.WORLDBREAKER_BLOCK.defaultBlockState(), 3);
        }
    }

    /** Ticks the server until done holds, at most max times; true when it held. */
    static boolean tickUntil(MinecraftServer server, int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) server.tickServer(() -> true);
        return done.getAsBoolean();
    }

    /** Puts the player into level at the same coordinates. */
    static void moveTo(ServerPlayer player, ServerLevel level) {
        player.teleport(new TeleportTransition(level, player.position(), Vec3.ZERO, 0.0F, 0.0F, TeleportTransition.PLAY_PORTAL_SOUND));
    }

    /** What a test changes on the shared player, put back by restore. */
    record PlayerState(ServerLevel level, Vec3 pos, GameType mode, List<ItemStack> items) {
        static PlayerState of(ServerPlayer player) {
            List<ItemStack> items = new java.util.ArrayList<>();
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) items.add(player.getInventory().getItem(i).copy());
            return new PlayerState((ServerLevel) player.level(), player.position(), player.gameMode(), items);
        }

        void restore(ServerPlayer player) {
            player.setShiftKeyDown(false);
            player.setGameMode(mode);
            player.portalProcess = null;
            player.setPortalCooldown(0);
            player.teleport(new TeleportTransition(level, pos, Vec3.ZERO, 0.0F, 0.0F, TeleportTransition.PLAY_PORTAL_SOUND));
            for (int i = 0; i < items.size(); i++) player.getInventory().setItem(i, items.get(i).copy());
        }
    }
}
