package com.melrodex.worldbosses.screen;

import java.util.ArrayList;
import java.util.List;

import com.melrodex.worldbosses.TestHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/** Shared moves of the client screen tests (area x = 60000..60999). */
final class ClientScreens {
    private ClientScreens() {
    }

    static ServerPlayer player() {
        return TestHost.get().player();
    }

    static Minecraft client() {
        TestHost.get();
        return Minecraft.getInstance();
    }

    /** What the open screen shows in one frame (mouse at 0, 0), one string per draw. */
    static List<String> shown() {
        return client().extractFrame(0, 0).strings();
    }

    /** The frame's text joined by spaces, so wrapped lines read as one text. */
    static String joined() {
        return String.join(" ", shown());
    }

    static boolean click(double x, double y, int button) {
        return client().screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
    }

    static boolean key(int key) {
        return client().screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    static void tickBoth(int ticks) {
        for (int i = 0; i < ticks; i++) {
            TestHost.get().server().tickServer(() -> true);
            client().tick();
        }
    }

    /** The player's position, inventory, experience and game mode, put back by restore; of() also closes any screen. */
    record Saved(Vec3 position, List<ItemStack> items, GameType gameMode, int xpLevel, int xpTotal, float xpProgress) {
        static Saved of(ServerPlayer player) {
            player.closeContainer();
            client().setScreen(null);
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) items.add(player.getInventory().getItem(i).copy());
            return new Saved(player.position(), items, player.gameMode(), player.experienceLevel, player.totalExperience,
                    player.experienceProgress);
        }

        void restore(ServerPlayer player) {
            player.closeContainer();
            player.setGameMode(gameMode);
            for (int i = 0; i < items.size(); i++) player.getInventory().setItem(i, items.get(i).copy());
            player.teleportTo(position.x, position.y, position.z);
            player.experienceLevel = xpLevel;
            player.totalExperience = xpTotal;
            player.experienceProgress = xpProgress;
            client().tick();
        }
    }
}
