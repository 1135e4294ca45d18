package com.melrodex.worldbosses.realm;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.registry.ModDimensions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The realm helpers' area: x around 50000 in the overworld and the Worldbreaker. In the
 * Worldbreaker's checkerboard (and island grid) the 128-block squares at z 0 to 127 starting at
 * x 49920 are Umbral Depths, at 50048 Shattered Meadows and at 50176 Celestial Heights.
 */
final class RealmArea {
    static final int X = 50000, UMBRAL_X = 49920, MEADOWS_X = 50048, HEIGHTS_X = 50176;

    private RealmArea() {
    }

    static MinecraftServer server() {
        return TestHost.get().server();
    }

    static ServerPlayer player() {
        return TestHost.get().player();
    }

    static ServerLevel realm() {
        return server().getLevel(ModDimensions.WORLDBREAKER);
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) server().tickServer(() -> true);
    }

    /** A stone platform (3x3) with its top at y - 1, so something stands at pos. */
    static BlockPos platform(ServerLevel level, BlockPos pos) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) level.setBlock(pos.offset(dx, -1, dz), Blocks.STONE.defaultBlockState(), 3);
        return pos;
    }

    /** Takes the platform under pos away again. */
    static void clearPlatform(ServerLevel level, BlockPos pos) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) level.setBlock(pos.offset(dx, -1, dz), Blocks.AIR.defaultBlockState(), 3);
    }

    /** Removes every entity but players inside the box. */
    static void discardAll(ServerLevel level, AABB box) {
        for (Entity e : level.getEntities((Entity) null, box, e -> !(e instanceof Player))) e.discard();
    }

    /** What a test changes on the shared player, put back by restore. */
    record PlayerState(ServerLevel level, Vec3 pos, GameType mode, float health, List<ItemStack> items) {
        static PlayerState of(ServerPlayer player) {
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) items.add(player.getInventory().getItem(i).copy());
            return new PlayerState((ServerLevel) player.level(), player.position(), player.gameMode(), player.getHealth(), items);
        }

        void restore(ServerPlayer player) {
            player.stopRiding();
            player.setShiftKeyDown(false);
            player.setZza(0.0F);
            player.setXRot(0.0F);
            player.setGameMode(mode);
            player.removeAllEffects();
            player.setHealth(health);
            player.teleport(new TeleportTransition(level, pos, Vec3.ZERO, 0.0F, 0.0F, TeleportTransition.PLAY_PORTAL_SOUND));
            for (int i = 0; i < items.size(); i++) player.getInventory().setItem(i, items.get(i).copy());
        }
    }

    /** Puts the player into level at pos. */
    static void moveTo(ServerPlayer player, ServerLevel level, BlockPos pos) {
        player.teleport(new TeleportTransition(level, Vec3.atBottomCenterOf(pos), Vec3.ZERO, 0.0F, 0.0F, TeleportTransition.PLAY_PORTAL_SOUND));
    }
}
