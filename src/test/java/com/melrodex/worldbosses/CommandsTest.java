/*
 * Drives the /worldbosses command as players on the test server and checks the chat lines it sends
 * back. run notes how many messages the player already had, runs one command line and returns only
 * the newer ones, so each check sees just that command's replies. The first test changes the
 * shared debug setting and switches it off again before it ends; the second test adds its own
 * player and checks that the setting did not change.
 */
package com.melrodex.worldbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.config.WorldBossesConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** /worldbosses, /worldbosses reload and /worldbosses debug [bool], typed by the player. */
class CommandsTest {

    /**
     * Counting the messages first keeps replies to earlier commands or earlier tests out of the
     * returned list.
     */
    private static List<String> run(ServerPlayer player, String line) {
        int before = player.receivedMessages().size();
        player.level().getServer().runCommand(player, line);
        return TestHost.messagesSince(player, before);
    }

    @Test
    void operatorGetsInfoReloadAndDebugWhichIsSaved() throws IOException {
        ServerPlayer player = TestHost.get().player();

        List<String> info = run(player, "/worldbosses");
        assertEquals(3, info.size());
        assertEquals("World Bosses " + WorldBosses.VERSION, info.get(0));

        assertEquals(List.of("World Bosses debug mode is now enabled."), run(player, "/worldbosses debug true"));
        // The saved file must show a "debug" object whose first line is a // comment, followed by
        // "enabled": true; (?s) lets .* run across line breaks.
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("worldbosses.json"))
                .matches("(?s).*\"debug\": \\{\\s*// [^\\n]*\\n\\s*\"enabled\": true.*"));
        assertEquals(List.of("World Bosses debug mode is enabled."), run(player, "/worldbosses debug"));

        List<String> reload = run(player, "/worldbosses reload");
        // The reply includes the time the reload took, so it is matched by pattern, and the whole
        // reply is shown if it fails.
        assertTrue(reload.get(0).matches("World Bosses configs reloaded in \\d+ ms\\."), reload.toString());
        assertTrue(WorldBossesConfig.INSTANCE.debug.enabled);
        // The test leaves debug off, so later tests start with the same setting.
        run(player, "/worldbosses debug false");
        assertFalse(WorldBossesConfig.INSTANCE.debug.enabled);
    }

    @Test
    void playerBelowModeratorIsRefusedReloadAndDebug() {
        MinecraftServer server = TestHost.get().server();
        // This is a new player, not the host's player that the first test uses.
        ServerPlayer guest = new ServerPlayer(server, server.overworld(), "Guest");
        server.overworld().addNewPlayer(guest);
        server.getPlayerList().placeNewPlayer(guest);

        assertEquals(3, run(guest, "/worldbosses").size());
        boolean debugBefore = WorldBossesConfig.INSTANCE.debug.enabled;
        for (String line : List.of("/worldbosses debug true", "/worldbosses reload")) {
            List<String> answer = run(guest, line);
            // A refused command gets a single line that is not the mod's own text.
            assertEquals(1, answer.size(), line);
            assertFalse(answer.get(0).contains("World Bosses"), answer.get(0));
        }
        assertEquals(debugBefore, WorldBossesConfig.INSTANCE.debug.enabled);
        // The player is removed again so it does not stay in the world for later tests.
        server.getPlayerList().remove(guest);
        guest.discard();
    }
}
