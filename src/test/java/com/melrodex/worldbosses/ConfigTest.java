/*
 * Tests the main config file and the raid cache loot files on disk. Each test edits the files
 * directly and then reloads, either through the /worldbosses reload command or through the config
 * classes, and then reads both the loaded values and the rewritten file. The tests share the
 * config folder, so each one leaves the files in a state the others can read. For the raid cache,
 * every rarity except rare is switched off, and rolls from a seeded random are checked against the
 * one rare reward that stays enabled.
 */
package com.melrodex.worldbosses;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrodex.worldbosses.config.RaidCacheLootConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.server.CacheRarity;
import com.melrodex.worldbosses.server.CacheReward;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The main config and the raid cache configs, as written at start and on reload. */
class ConfigTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir();
    private static final Path MAIN = CONFIG.resolve("worldbosses.json");

    private static void reload() {
        TestHost.get().server().runCommand(TestHost.get().player(), "/worldbosses reload");
    }

    /**
     * The text must be present before it is replaced; otherwise a changed default would make the
     * replace do nothing without any error.
     */
    private static void replaceInMain(String from, String to) throws IOException {
        String text = Files.readString(MAIN);
        assertTrue(text.contains(from), from);
        Files.writeString(MAIN, text.replace(from, to));
    }

    @Test
    void mainConfigIsWrittenWithCommentsAndKeepsEditsAcrossReload() throws IOException {
        TestHost.get();
        String text = Files.readString(MAIN);
        assertTrue(text.startsWith("// World Bosses settings."));
        assertTrue(text.contains("// Send the server's version to players when they join."));

        // A value the user edits is used after a reload and is written back unchanged.
        replaceInMain("\"locateRadiusBlocks\": 4096", "\"locateRadiusBlocks\": 1234");
        reload();
        assertEquals(1234, WorldBossesConfig.INSTANCE.shrineLocator.locateRadiusBlocks);
        assertTrue(Files.readString(MAIN).contains("\"locateRadiusBlocks\": 1234"));

        // An out-of-range radius falls back to the default of 4096, and the file is rewritten with
        // that default.
        replaceInMain("\"locateRadiusBlocks\": 1234", "\"locateRadiusBlocks\": -5");
        reload();
        assertEquals(4096, WorldBossesConfig.INSTANCE.shrineLocator.locateRadiusBlocks);
        assertTrue(Files.readString(MAIN).contains("\"locateRadiusBlocks\": 4096"));
    }

    @Test
    void brokenMainConfigFallsBackToDefaultsAndIsLeftForTheUser() throws IOException {
        TestHost.get();
        // The JSON is cut off in the middle of a value, so it cannot be parsed.
        String broken = "{ \"shrineLocator\": { \"locateRadiusBlocks\": ";
        Files.writeString(MAIN, broken);
        // Loading falls back to the defaults but leaves the broken text in the file exactly as
        // written.
        WorldBossesConfig.load();
        assertEquals(4096, WorldBossesConfig.INSTANCE.shrineLocator.locateRadiusBlocks);
        assertEquals(broken, Files.readString(MAIN));
        // The file is deleted before loading again, so the broken text is not left behind for the
        // tests that follow.
        Files.delete(MAIN);
        WorldBossesConfig.load();
    }

    @Test
    void raidCacheFilesAreWrittenAndTheRollUsesTheirWeights() throws IOException {
        TestHost.get();
        Path dune = CONFIG.resolve("worldbosses/raid_caches/dune_raid_cache");
        for (CacheRarity rarity : CacheRarity.values()) {
            Path file = dune.resolve(rarity.id() + ".json");
            String text = Files.readString(file);
            // JsonParser.parseString reads leniently, so the // comments in the written files do
            // not stop the parse.
            assertTrue(text.startsWith("{") && text.contains("// "), file.toString());
            JsonObject category = JsonParser.parseString(text).getAsJsonObject();
            // Only the rare category stays usable: uncommon gets a weight of 0 and every other
            // category is disabled.
            if (rarity == CacheRarity.RARE) {
                JsonArray rewards = new JsonArray();
                rewards.add(entry("minecraft:diamond", 3, 5));
                rewards.add(entry("minecraft:emerald", 9, 0));
                category.add("rewards", rewards);
            } else if (rarity == CacheRarity.UNCOMMON) {
                category.addProperty("categoryWeight", 0);
            } else {
                category.addProperty("enabled", false);
            }
            // Writing category.toString() back drops the comments and saves the edited category.
            Files.writeString(file, category.toString());
        }
        // The mod puts its trophy and shard rewards back into a category; switch them off too.
        RaidCacheLootConfig.reloadAll();
        RaidCacheLootConfig.get("dune_raid_cache");
        Path rare = dune.resolve("rare.json");
        // The rare file is read again after the reload, because it now also holds the entries the
        // mod put back; every entry except diamond is disabled.
        JsonObject category = JsonParser.parseString(Files.readString(rare)).getAsJsonObject();
        for (var reward : category.getAsJsonArray("rewards")) {
            JsonObject entry = reward.getAsJsonObject();
            entry.addProperty("enabled", entry.get("item").getAsString().equals("minecraft:diamond"));
        }
        Files.writeString(rare, category.toString());
        RaidCacheLootConfig.reloadAll();

        // The fixed seed makes the 20 rolls repeatable; each roll must give 3 diamonds and a bonus
        // of 7, since minCount and maxCount are both 3.
        Random random = new Random(7);
        for (int i = 0; i < 20; i++) {
            CacheReward reward = RaidCacheLootConfig.rollReward("dune_raid_cache", random);
            assertEquals(CacheRarity.RARE, reward.rarity());
            assertEquals(Items.DIAMOND, reward.item(), reward.toString());
            assertEquals(3, reward.count());
            assertEquals(7, reward.xpBonus());
        }
        // A weight below 1 is written back as 1; only enabled=false keeps an entry out.
        assertTrue(Files.readString(rare).matches("(?s).*\"minecraft:emerald\".*\"weight\": 1,.*"));

        // An item id that is no valid id gives emeralds.
        Files.writeString(rare, Files.readString(rare).replace("\"minecraft:diamond\"", "\"Minecraft:Diamond\""));
        RaidCacheLootConfig.reloadAll();
        // The emerald entry itself is disabled, so emeralds here can only come from the invalid
        // diamond id.
        assertEquals(Items.EMERALD, RaidCacheLootConfig.rollReward("dune_raid_cache", random).item());
    }

    /**
     * minCount equals maxCount, so the rolled count is fixed; xpBonus is the 7 that the roll test
     * expects.
     */
    private static JsonObject entry(String item, int count, int weight) {
        JsonObject entry = new JsonObject();
        entry.addProperty("item", item);
        entry.addProperty("label", "Prize");
        entry.addProperty("minCount", count);
        entry.addProperty("maxCount", count);
        entry.addProperty("xpBonus", 7);
        entry.addProperty("weight", weight);
        entry.addProperty("enabled", true);
        return entry;
    }
}
