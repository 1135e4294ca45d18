package com.melrodex.worldbosses;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

import standin.Launcher;

/**
 * Boots the mod once per test run from a fresh game folder, through the launcher's own boot, and
 * turns natural spawning (doMobSpawning) off so the tests stay deterministic; a test that needs it
 * switches it on for its run.
 */
public final class TestHost {
    private static boolean cleaned;

    private TestHost() {
    }

    public static synchronized Launcher.Host get() {
        if (!cleaned) {
            cleaned = true;
            deleteTree(FabricLoader.getInstance().getGameDir());
            Launcher.boot().server().getGameRules().set(GameRules.RULE_DOMOBSPAWNING, false);
        }
        return Launcher.boot();
    }

    /** The text of every message the player received from index {@code from} on. */
    public static List<String> messagesSince(Player player, int from) {
        List<Player.ReceivedMessage> all = player.receivedMessages();
        return all.subList(from, all.size()).stream().map(m -> m.message().getString()).toList();
    }

    public static void deleteTree(Path root) {
        if (!Files.exists(root)) return;
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
