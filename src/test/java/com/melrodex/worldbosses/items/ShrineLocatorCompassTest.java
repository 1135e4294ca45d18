/*
 * Uses the shrine locator compass through a joined player and reads the single chat line it
 * replies with, parsed by the FOUND pattern. The first test takes a predicted overworld shrine,
 * loads the chunks around it, and checks that a second use builds it at the same spot. The second
 * test cycles modes by sneaking in two dimensions, shows the not-found messages, hides each part
 * of the reply through config flags, and disables the compass. Changed config values are put back
 * in finally blocks because WorldBossesConfig.INSTANCE is shared.
 */
package com.melrodex.worldbosses.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.world.ShrineWorldGenerator;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The shrine locator compass finds the nearest known or predicted shrine, cycles its modes, and can be switched off. */
class ShrineLocatorCompassTest {
    /**
     * Groups: 1 shrine name, 2 X, 3 Z, 4 distance in blocks, 5 built or predicted, 6 any trailing
     * text such as the mode suffix.
     */
    private static final Pattern FOUND = Pattern.compile(
            "Nearest shrine: (.+) at X (-?\\d+), Z (-?\\d+) \\((\\d+) blocks away\\) \\[(built|predicted)\\](.*)");

    /**
     * Sneaking makes a use switch modes instead of searching. The flag is cleared afterwards so
     * the next use is not sneaking, and only the messages sent by this use are returned.
     */
    private static List<String> use(ServerPlayer player, boolean sneaking) {
        int before = player.receivedMessages().size();
        player.setShiftKeyDown(sneaking);
        ItemsArea.use(player, new ItemStack(ModItems.SHRINE_LOCATOR_COMPASS));
        player.setShiftKeyDown(false);
        return TestHost.messagesSince(player, before);
    }

    private static Matcher found(List<String> messages) {
        // Exactly one reply is expected, and it must match FOUND in full; matches() must run
        // before the matcher's groups can be read.
        assertEquals(1, messages.size(), messages::toString);
        Matcher matcher = FOUND.matcher(messages.getFirst());
        assertTrue(matcher.matches(), messages.getFirst());
        return matcher;
    }

    @Test
    void useNamesThePredictedShrineThenBuildsItWhenAllowed() {
        WorldBossesConfig.ShrineLocatorConfig config = WorldBossesConfig.INSTANCE.shrineLocator;
        // The boxed value is kept so the finally block can put it back exactly.
        Boolean generate = config.generatePredictedShrinesOnLocate;
        ServerPlayer player = ItemsArea.join("Locator", 0, 0);
        ServerLevel level = player.level();
        try {
            // With generation off the compass can only report a predicted position.
            config.generatePredictedShrinesOnLocate = false;
            Matcher predicted = found(use(player, false));
            int x = Integer.parseInt(predicted.group(2));
            int z = Integer.parseInt(predicted.group(3));
            // The reported distance must be at least the truncated horizontal distance; for
            // example, an offset of 30 by 40 blocks gives 50.
            double flat = Math.sqrt(Math.pow(x - player.getBlockX(), 2) + Math.pow(z - player.getBlockZ(), 2));
            assertTrue(Integer.parseInt(predicted.group(4)) >= (int) flat);
            // In the default Nearest Shrine mode no suffix follows.
            assertEquals("", predicted.group(6));

            // The locator builds a shrine only where the area around it is loaded.
            for (int cx = (x - 64) >> 4; cx <= (x + 64) >> 4; cx++) {
                for (int cz = (z - 64) >> 4; cz <= (z + 64) >> 4; cz++) level.getChunkAt(cx, cz);
            }
            config.generatePredictedShrinesOnLocate = true;
            Matcher built = found(use(player, false));
            assertEquals("built", built.group(5));
            // The built shrine must be found as a known shrine within 4096 blocks, at the
            // coordinates the reply gave.
            BlockPos shrine = ShrineWorldGenerator.findNearestKnownShrinePosition(level, player.blockPosition(), 4096).orElseThrow();
            assertEquals(List.of(shrine.getX(), shrine.getZ()), List.of(Integer.parseInt(built.group(2)), Integer.parseInt(built.group(3))));
            // The shrine that gets built is the same type as the one predicted.
            assertEquals(predicted.group(1), built.group(1));
            assertTrue(ShrineWorldGenerator.isGeneratedShrine(level, shrine));
        } finally {
            config.generatePredictedShrinesOnLocate = generate;
            ItemsArea.leave(player);
        }
    }

    @Test
    void sneakingCyclesTheDimensionsModesAndNothingFoundSaysSo() {
        WorldBossesConfig config = WorldBossesConfig.INSTANCE;
        WorldBossesConfig.ShrineLocatorConfig saved = config.shrineLocator;
        // A fresh default config replaces the shared one so earlier changes can't affect the mode
        // order; the saved object is restored in finally.
        config.shrineLocator = new WorldBossesConfig.ShrineLocatorConfig();
        ServerPlayer player = ItemsArea.join(ItemsArea.server().getLevel(Level.END), "EndLocator", 0, 0);
        ServerPlayer overworld = ItemsArea.join("OverworldLocator", 0, 8);
        try {
            // In the overworld, sneaking cycles Nearest, Overworld Shrine, Primordial Nexus, then
            // back to Nearest.
            assertEquals(List.of("Locator mode: Overworld Shrine"), use(overworld, true));
            assertEquals(List.of("Locator mode: Primordial Nexus"), use(overworld, true));
            assertEquals(List.of("Locator mode: Nearest Shrine"), use(overworld, true));

            // In the End only End Shrine and Nearest alternate.
            assertEquals(List.of("Locator mode: End Shrine"), use(player, true));
            assertEquals(List.of("Locator mode: Nearest Shrine"), use(player, true));
            config.shrineLocator.includePredictedWorldgenCandidates = false;
            config.shrineLocator.generatePredictedShrinesOnLocate = false;
            // With no predicted candidates and no generation, nothing can be reported.
            assertEquals(List.of("No shrine was found nearby."), use(player, false));
            // Switches to End Shrine mode, so the not-found message below names that type.
            use(player, true);
            assertEquals(List.of("No End Shrine was found nearby."), use(player, false));

            config.shrineLocator.includePredictedWorldgenCandidates = true;
            Matcher end = found(use(player, false));
            assertEquals("End Shrine", end.group(1));
            // Any mode other than Nearest adds a mode suffix to the reply.
            assertEquals(" - mode: End Shrine", end.group(6));
            config.shrineLocator.showShrineType = false;
            config.shrineLocator.showCoordinates = false;
            config.shrineLocator.showDistance = false;
            // With type, coordinates and distance all hidden, the reply uses the generic name Boss
            // Shrine and drops X, Z and distance.
            assertEquals(List.of("Nearest shrine: Boss Shrine [predicted] - mode: End Shrine"), use(player, false));

            config.recipes.shrineLocatorCompass = false;
            // The recipe option also blocks using an existing compass, not only crafting one.
            assertEquals(List.of("The Shrine Locator Compass is disabled on this server."), use(player, false));
        } finally {
            config.recipes.shrineLocatorCompass = true;
            config.shrineLocator = saved;
            ItemsArea.leave(player);
            ItemsArea.leave(overworld);
        }
    }
}
