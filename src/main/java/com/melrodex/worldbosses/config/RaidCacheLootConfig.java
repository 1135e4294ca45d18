/*
 * Loads per-cache loot tables from JSON files under the loader's config folder, fills gaps with
 * built-in defaults, and rolls weighted rewards from them. The first get for a cache id reads or
 * creates a settings file and one file per rarity, clamps their values, adds any missing built-in
 * trophy, shard and preset entries, writes the result back, and caches the combined definition in
 * a shared map until reloadAll clears it. rollReward picks a rarity by category weight and then an
 * entry by entry weight. buildLootPool turns the same weights into per-entry chances in hundredths
 * of a percent for display.
 */
package com.melrodex.worldbosses.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.server.CacheRarity;
import com.melrodex.worldbosses.server.CacheReward;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class RaidCacheLootConfig {
    /**
     * Pretty printing keeps the rewritten files readable for hand editing; the same instance
     * serves both reading and writing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Each cache id gets its own subfolder here, holding settings.json plus one <rarity id>.json
     * per rarity.
     */
    private static final Path ROOT = FabricLoader.getInstance().getConfigDir().resolve("worldbosses").resolve("raid_caches");
    /**
     * Definitions keyed by cache id, filled lazily by get and emptied by reloadAll; entries stay
     * until the next reload.
     */
    private static final Map<String, RaidCacheDefinition> CACHE = new HashMap<>();

    /**
     * The first call for an id runs loadCache, which touches the disk and may write files; later
     * calls return the cached definition unchanged, so file edits are not seen until reloadAll.
     */
    public static RaidCacheDefinition get(String cacheId) {
        return CACHE.computeIfAbsent(cacheId, RaidCacheLootConfig::loadCache);
    }

    /**
     * Only drops the cached definitions; nothing is read here, and each cache is reloaded from
     * disk on its next get, picking up any file edits.
     */
    public static void reloadAll() {
        CACHE.clear();
    }

    /**
     * Rolls in two stages: first a rarity weighted by categoryWeight, then one entry within that
     * rarity weighted by entry weight. The count is uniform between the entry's clamped bounds,
     * and the label gets " x<count>" appended.
     */
    public static CacheReward rollReward(String cacheId, Random random) {
        RaidCacheDefinition definition = get(cacheId);
        CacheRarity rarity = rollRarity(definition, random);
        CategoryConfig category = definition.categories().get(rarity);
        // A category with a null or empty reward list yields a fixed four emeralds with 25 bonus
        // xp, keeping the rolled rarity so the caller still sees which tier came up.
        if (category == null || category.rewards == null || category.rewards.isEmpty()) {
            WorldBosses.LOGGER.warn("Raid cache '{}' category '{}' has no rewards. Falling back to emeralds.", cacheId, rarity.id());
            return new CacheReward(rarity, "Emeralds x4", Items.EMERALD, 4, 25);
        }

        // rollEntry skips disabled and zero-weight entries itself and returns an emerald entry
        // when none qualify, so entry is never null here.
        LootEntry entry = rollEntry(category.rewards, random);
        Item item = resolveItem(entry.item);
        // Counts are clamped again because callers may reach a definition whose values were edited
        // after sanitizing; a minimum below 1 becomes 1, and a maximum below the minimum is raised
        // to it.
        int min = Math.max(1, entry.minCount);
        int max = Math.max(min, entry.maxCount);
        // nextInt's bound is exclusive, hence the +1: with min 2 and max 5 the bound is 4, the
        // draw is 0–3, and the count lands in 2–5 inclusive.
        int count = min + random.nextInt((max - min) + 1);
        String label = formatLabel(entry.label, item, count);
        // Negative xp bonuses become 0 rather than taking experience away.
        int xpBonus = Math.max(0, entry.xpBonus);
        return new CacheReward(rarity, label, item, count, xpBonus);
    }

    /**
     * Lists every rollable entry with its overall chance, sorted for display and optionally capped
     * at maxEntries; a maxEntries of zero or less means no cap. The chance of an entry is its
     * category's share of all enabled category weight times its own share of its category's valid
     * entry weight.
     */
    public static List<CachePoolEntry> buildLootPool(String cacheId, int maxEntries) {
        RaidCacheDefinition definition = get(cacheId);
        List<CachePoolEntry> entries = new ArrayList<>();

        // This denominator counts every enabled category with positive weight, even one with no
        // valid entries, just as rollRarity does, so the printed chances add up to the real roll
        // odds in that case too, and can sum below 100%.
        int totalCategoryWeight = 0;
        for (CategoryConfig category : definition.categories().values()) {
            if (category == null || !category.enabled || category.categoryWeight <= 0) {
                continue;
            }
            totalCategoryWeight += category.categoryWeight;
        }
        // With no enabled, weighted category nothing can be rolled, so an empty list comes back.
        if (totalCategoryWeight <= 0) {
            return entries;
        }

        for (CacheRarity rarity : CacheRarity.values()) {
            CategoryConfig category = definition.categories().get(rarity);
            if (category == null || !category.enabled || category.categoryWeight <= 0 || category.rewards == null) {
                continue;
            }

            // The first pass sums only the weights of entries that isValidLootEntry accepts, the
            // same filter rollEntry uses, so a disabled entry neither appears nor dilutes the
            // others.
            int totalEntryWeight = 0;
            for (LootEntry lootEntry : category.rewards) {
                if (!isValidLootEntry(lootEntry)) {
                    continue;
                }
                totalEntryWeight += lootEntry.weight;
            }
            if (totalEntryWeight <= 0) {
                continue;
            }

            for (LootEntry lootEntry : category.rewards) {
                if (!isValidLootEntry(lootEntry)) {
                    continue;
                }

                Item item = resolveItem(lootEntry.item);
                int min = Math.max(1, lootEntry.minCount);
                int max = Math.max(min, lootEntry.maxCount);
                // Worked example for the generic defaults: UNCOMMON weight 280 out of a total of
                // 1000 gives 0.28, and its single diamond entry of weight 100 out of 100 gives
                // 1.0, so the pool shows 2800 basis points, that is 28%.
                double rarityChance = (double) category.categoryWeight / (double) totalCategoryWeight;
                double entryChance = (double) lootEntry.weight / (double) totalEntryWeight;
                // Basis points are hundredths of a percent, so 10000 means certain. Any nonzero
                // chance that would round to 0 is shown as 1, so very rare entries stay visible,
                // and the sum of all rows can then slightly exceed the true total.
                int chanceBasisPoints = Math.max(1, (int) Math.round(rarityChance * entryChance * 10000.0D));
                entries.add(new CachePoolEntry(
                        rarity,
                        item,
                        lootEntry.label == null || lootEntry.label.isBlank() ? item.toString() : lootEntry.label.trim(),
                        min,
                        max,
                        Math.max(0, lootEntry.xpBonus),
                        chanceBasisPoints
                ));
            }
        }

        // Order is: higher rarity ordinal first, then higher chance within a rarity, then label
        // alphabetically without regard to case, so ties always come out in the same order.
        entries.sort((left, right) -> {
            int rarityCompare = Integer.compare(right.rarity().ordinal(), left.rarity().ordinal());
            if (rarityCompare != 0) {
                return rarityCompare;
            }
            int chanceCompare = Integer.compare(right.chanceBasisPoints(), left.chanceBasisPoints());
            if (chanceCompare != 0) {
                return chanceCompare;
            }
            return left.label().compareToIgnoreCase(right.label());
        });

        // The sublist is copied so the result does not stay a view backed by the full sorted list.
        if (maxEntries > 0 && entries.size() > maxEntries) {
            return new ArrayList<>(entries.subList(0, maxEntries));
        }
        return entries;
    }

    /**
     * Mirrors the inline filter in rollEntry; the two must stay in step, or the displayed chances
     * will drift from the real roll.
     */
    private static boolean isValidLootEntry(LootEntry entry) {
        return entry != null
                && entry.enabled
                && entry.weight > 0
                && entry.item != null
                && !entry.item.isBlank();
    }

    /**
     * Reads, sanitizes and rewrites settings and each rarity file in turn. Writing back after
     * sanitizing puts the clamped values and any added built-in entries on disk, so the files
     * always match what is rolled.
     */
    private static RaidCacheDefinition loadCache(String cacheId) {
        Path cacheDir = ROOT.resolve(cacheId);
        try {
            // A failure to create the folder is only logged; the reads and writes below then fail
            // one by one and are logged too, and the in-memory defaults are still used.
            Files.createDirectories(cacheDir);
        } catch (IOException exception) {
            WorldBosses.LOGGER.warn("Could not create raid cache config folder '{}'.", cacheDir, exception);
        }

        // Missing or unreadable settings are replaced by defaultSettings, which is also written to
        // disk inside readOrCreate before the sanitized copy is written again below.
        CacheSettings settings = readOrCreate(cacheDir.resolve("settings.json"), defaultSettings(cacheId), CacheSettings.class);
        sanitizeSettings(settings, cacheId);
        writeJson(cacheDir.resolve("settings.json"), settings);

        // Every rarity gets a key, even when its file is broken, because rollRarity and
        // buildLootPool read categories without checking each value for null.
        EnumMap<CacheRarity, CategoryConfig> categories = new EnumMap<>(CacheRarity.class);
        for (CacheRarity rarity : CacheRarity.values()) {
            Path categoryPath = cacheDir.resolve(rarity.id() + ".json");
            // Defaults are built fresh for each rarity so that the list objects handed out are
            // never shared between categories or caches.
            CategoryConfig category = readOrCreate(categoryPath, defaultCategory(cacheId, rarity), CategoryConfig.class);
            sanitizeCategory(category, cacheId, rarity);
            writeJson(categoryPath, category);
            categories.put(rarity, category);
        }

        WorldBosses.LOGGER.info("Loaded raid cache loot config for '{}'.", cacheId);
        return new RaidCacheDefinition(cacheId, settings, categories);
    }

    /**
     * Cumulative-weight pick over enabled categories in the map's key order. For example, with
     * enabled weights 520, 280 and 200 in that order (total 1000), a roll of 0–519 picks the
     * first, 520–799 the second and 800–999 the third.
     */
    private static CacheRarity rollRarity(RaidCacheDefinition definition, Random random) {
        int totalWeight = 0;
        for (CategoryConfig category : definition.categories().values()) {
            // Assumes every value is non-null, which loadCache guarantees by putting one category
            // for each rarity.
            if (category.enabled && category.categoryWeight > 0) {
                totalWeight += category.categoryWeight;
            }
        }
        // With nothing enabled, COMMON is returned; rollReward then finds whatever COMMON holds
        // and falls back to emeralds if it has no rewards.
        if (totalWeight <= 0) {
            return CacheRarity.COMMON;
        }

        int roll = random.nextInt(totalWeight);
        int current = 0;
        for (Map.Entry<CacheRarity, CategoryConfig> entry : definition.categories().entrySet()) {
            CategoryConfig category = entry.getValue();
            if (!category.enabled || category.categoryWeight <= 0) {
                continue;
            }
            current += category.categoryWeight;
            if (roll < current) {
                return entry.getKey();
            }
        }
        // Only reached if the weights changed between the two loops; the running total otherwise
        // always passes the roll before the loop ends.
        return CacheRarity.COMMON;
    }

    /**
     * Same cumulative scheme as rollRarity, over entries that pass the same checks as
     * isValidLootEntry. For weights 100, 100 and 35 (total 235), a roll of 0–99 gives the first,
     * 100–199 the second and 200–234 the third.
     */
    private static LootEntry rollEntry(List<LootEntry> entries, Random random) {
        List<LootEntry> valid = new ArrayList<>();
        int totalWeight = 0;
        for (LootEntry entry : entries) {
            if (entry == null || !entry.enabled || entry.weight <= 0 || entry.item == null || entry.item.isBlank()) {
                continue;
            }
            valid.add(entry);
            totalWeight += entry.weight;
        }
        if (valid.isEmpty() || totalWeight <= 0) {
            // The fallback is a new entry of four emeralds with 25 bonus xp, matching the
            // empty-category fallback in rollReward.
            return new LootEntry("minecraft:emerald", "Emeralds", 4, 4, 25, 1, true);
        }

        int roll = random.nextInt(totalWeight);
        int current = 0;
        for (LootEntry entry : valid) {
            current += entry.weight;
            if (roll < current) {
                return entry;
            }
        }
        // Defensive only; the cumulative loop always returns once the total exceeds the roll.
        return valid.get(0);
    }

    /**
     * Both a null and an air lookup result count as unknown, and any unknown id, including one
     * parseIdentifier rejects, gives an emerald with a logged warning, so a reward always has a
     * real item.
     */
    private static Item resolveItem(String rawId) {
        Identifier id = parseIdentifier(rawId);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null || item == Items.AIR) {
            WorldBosses.LOGGER.warn("Unknown raid cache loot item '{}'. Falling back to minecraft:emerald.", rawId);
            return Items.EMERALD;
        }
        return item;
    }

    /**
     * Splits on the first colon only, so "a:b:c" gives namespace "a" and path "b:c". With no
     * colon, a leading colon or a trailing colon, the whole trimmed text becomes a path under
     * minecraft. For example, "diamond" becomes minecraft:diamond. Text that does not form a valid
     * id gives null.
     */
    private static Identifier parseIdentifier(String rawId) {
        // Null or blank text maps straight to minecraft:emerald rather than going through
        // tryBuild.
        if (rawId == null || rawId.isBlank()) {
            return Identifier.fromNamespaceAndPath("minecraft", "emerald");
        }
        String value = rawId.trim();
        int separator = value.indexOf(':');
        if (separator <= 0 || separator >= value.length() - 1) {
            return Identifier.tryBuild("minecraft", value);
        }
        return Identifier.tryBuild(value.substring(0, separator), value.substring(separator + 1));
    }

    private static String formatLabel(String configuredLabel, Item item, int count) {
        // For example, the label "Diamonds" with count 5 gives "Diamonds x5"; a blank label uses
        // the item's toString instead.
        String label = configuredLabel == null || configuredLabel.isBlank() ? item.toString() : configuredLabel.trim();
        return label + " x" + count;
    }

    /**
     * Mutates in place. A blank display name is rebuilt from the id, and the numeric fields are
     * raised to floors of 1, 3 and 2 respectively, so hand-edited zeros or negatives never reach
     * the code that reads these settings.
     */
    private static void sanitizeSettings(CacheSettings settings, String cacheId) {
        if (settings.displayName == null || settings.displayName.isBlank()) {
            settings.displayName = prettifyCacheId(cacheId);
        }
        settings.ticksPerReelStep = Math.max(1, settings.ticksPerReelStep);
        settings.reelSteps = Math.max(3, settings.reelSteps);
        settings.lootPresetVersion = Math.max(2, settings.lootPresetVersion);
    }

    /**
     * Order matters: an empty list is first replaced with the built-in defaults, then trophy,
     * shard and preset entries are added where missing, and only then are all entries clamped, so
     * added entries are clamped as well.
     */
    private static void sanitizeCategory(CategoryConfig category, String cacheId, CacheRarity rarity) {
        if (category.rewards == null || category.rewards.isEmpty()) {
            CategoryConfig defaults = defaultCategory(cacheId, rarity);
            // defaults.rewards is a fresh ArrayList made by the CategoryConfig constructor, so the
            // add calls that follow work on it.
            category.rewards = defaults.rewards;
        }
        ensureDefaultTrophyReward(category, cacheId, rarity);
        ensureDefaultShardReward(category, cacheId, rarity);
        ensureImprovedDefaultRewards(category, cacheId, rarity);
        // Negative category weights become 0, which turns the category off for both rolling and
        // the pool.
        category.categoryWeight = Math.max(0, category.categoryWeight);
        for (LootEntry entry : category.rewards) {
            // Null list entries, such as a null element in the JSON array, are kept in the list
            // and skipped by every reader.
            if (entry == null) {
                continue;
            }
            if (entry.item == null || entry.item.isBlank()) {
                entry.item = "minecraft:emerald";
            }
            if (entry.label == null || entry.label.isBlank()) {
                // An entry without a label shows its item id string, for example
                // "minecraft:diamond".
                entry.label = entry.item;
            }
            entry.minCount = Math.max(1, entry.minCount);
            entry.maxCount = Math.max(entry.minCount, entry.maxCount);
            // A weight of 0 or less is raised to 1, so after loading an entry can only be switched
            // off through enabled, not through its weight.
            entry.weight = Math.max(1, entry.weight);
            entry.xpBonus = Math.max(0, entry.xpBonus);
        }
    }

    /**
     * Adds the cache's trophy to LEGENDARY when no entry with the same item id is present; the
     * label is not compared, so a renamed trophy entry still counts as present. Cache ids without
     * a built-in trophy are left alone.
     */
    private static void ensureDefaultTrophyReward(CategoryConfig category, String cacheId, CacheRarity rarity) {
        if (rarity != CacheRarity.LEGENDARY || category.rewards == null) {
            return;
        }
        LootEntry trophy = defaultTrophyEntry(cacheId);
        if (trophy == null) {
            return;
        }
        for (LootEntry entry : category.rewards) {
            if (entry != null && trophy.item.equals(entry.item)) {
                return;
            }
        }
        category.rewards.add(trophy);
    }

    /**
     * Adds the cache's shard entry to RARE, EPIC and LEGENDARY when no entry has that item id.
     * This runs before ensureImprovedDefaultRewards, which also compares labels: in the verdant
     * EPIC tier the shard entry "Sylvaron Shard" is added here, and the preset "Sylvaron Shards"
     * with the same item is then added as a second entry.
     */
    private static void ensureDefaultShardReward(CategoryConfig category, String cacheId, CacheRarity rarity) {
        if (rarity != CacheRarity.RARE && rarity != CacheRarity.EPIC && rarity != CacheRarity.LEGENDARY) {
            return;
        }
        if (category.rewards == null) {
            return;
        }
        LootEntry shard = defaultShardEntry(cacheId, rarity);
        if (shard == null) {
            return;
        }
        for (LootEntry entry : category.rewards) {
            if (entry != null && shard.item.equals(entry.item)) {
                return;
            }
        }
        category.rewards.add(shard);
    }

    /**
     * Adds each preset entry for this cache and rarity whose item and label pair is not already in
     * the list; cache ids without presets get an empty list and change nothing.
     */
    private static void ensureImprovedDefaultRewards(CategoryConfig category, String cacheId, CacheRarity rarity) {
        if (category.rewards == null) {
            return;
        }
        for (LootEntry improvedEntry : improvedDefaultEntries(cacheId, rarity)) {
            if (improvedEntry == null || improvedEntry.item == null || improvedEntry.item.isBlank()) {
                continue;
            }
            if (containsEntry(category.rewards, improvedEntry)) {
                continue;
            }
            category.rewards.add(improvedEntry);
        }
    }

    /**
     * A match needs both the same item id and the same non-null label, so an entry with a null
     * label never matches, and the same item under another label counts as different.
     */
    private static boolean containsEntry(List<LootEntry> entries, LootEntry candidate) {
        for (LootEntry entry : entries) {
            if (entry == null || entry.item == null) {
                continue;
            }
            boolean sameItem = entry.item.equals(candidate.item);
            boolean sameLabel = entry.label != null && candidate.label != null && entry.label.equals(candidate.label);
            if (sameItem && sameLabel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only seven cache ids have preset lists; every other id, including those with their own
     * default categories below, gets an empty list.
     */
    private static List<LootEntry> improvedDefaultEntries(String cacheId, CacheRarity rarity) {
        return switch (cacheId) {
            case "verdant_raid_cache" -> improvedVerdantRewards(rarity);
            case "storm_raid_cache" -> improvedStormRewards(rarity);
            case "dune_raid_cache" -> improvedDuneRewards(rarity);
            case "infernal_raid_cache" -> improvedInfernalRewards(rarity);
            case "soul_raid_cache" -> improvedSoulRewards(rarity);
            case "void_raid_cache" -> improvedVoidRewards(rarity);
            case "primordial_raid_cache" -> improvedPrimordialRewards(rarity);
            default -> List.of();
        };
    }

    /**
     * Constructor order in these tables is item, label, min count, max count, xp bonus, weight,
     * enabled. Each call builds new LootEntry objects, so the clamping in sanitizeCategory changes
     * only this category's copy.
     */
    private static List<LootEntry> improvedVerdantRewards(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> List.of(
                    new LootEntry("minecraft:oak_log", "Ancient Grove Logs", 16, 32, 20, 80, true),
                    new LootEntry("minecraft:glow_berries", "Glow Berries", 8, 16, 25, 60, true)
            );
            case UNCOMMON -> List.of(
                    new LootEntry("minecraft:mossy_cobblestone", "Mossy Cobblestone", 16, 32, 55, 70, true),
                    new LootEntry("minecraft:bone_meal", "Ritual Bone Meal", 16, 32, 45, 80, true)
            );
            case RARE -> List.of(
                    new LootEntry("minecraft:emerald_block", "Emerald Blocks", 2, 4, 140, 75, true),
                    new LootEntry("minecraft:heart_of_the_sea", "Grove Heart Relic", 1, 1, 240, 25, true)
            );
            case EPIC -> List.of(
                    new LootEntry("worldbosses:sylvaron_shard", "Sylvaron Shards", 3, 5, 400, 95, true),
                    new LootEntry("minecraft:totem_of_undying", "Totems of Undying", 2, 3, 320, 70, true)
            );
            // The trophy here repeats defaultTrophyEntry's item and label, so for a category that
            // already holds the default trophy containsEntry finds it and this preset is skipped,
            // while the shard bundle, having a different label, is added.
            case LEGENDARY -> List.of(
                    new LootEntry("worldbosses:sylvaron_shard", "Sylvaron Shard Bundle", 8, 12, 850, 130, true),
                    new LootEntry("worldbosses:sylvaron_trophy", "Sylvaron Trophy", 1, 1, 1100, 45, true)
            );
        };
    }

    private static List<LootEntry> improvedStormRewards(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> List.of(
                    new LootEntry("minecraft:copper_block", "Copper Blocks", 2, 5, 25, 80, true),
                    new LootEntry("minecraft:amethyst_block", "Amethyst Blocks", 1, 3, 35, 60, true)
            );
            case UNCOMMON -> List.of(
                    new LootEntry("minecraft:wind_charge", "Wind Charges", 4, 12, 65, 85, true),
                    new LootEntry("minecraft:phantom_membrane", "Storm Membranes", 4, 8, 80, 70, true)
            );
            case RARE -> List.of(
                    new LootEntry("worldbosses:aureon_shard", "Aureon Shards", 1, 3, 200, 80, true),
                    new LootEntry("minecraft:trident", "Storm-Touched Trident", 1, 1, 260, 20, true)
            );
            case EPIC -> List.of(
                    new LootEntry("worldbosses:aureon_shard", "Aureon Shards", 3, 5, 420, 100, true),
                    new LootEntry("minecraft:elytra", "Storm-Wing Elytra", 1, 1, 520, 35, true)
            );
            case LEGENDARY -> List.of(
                    new LootEntry("worldbosses:aureon_shard", "Aureon Shard Bundle", 8, 12, 850, 130, true),
                    new LootEntry("worldbosses:aureon_trophy", "Aureon Trophy", 1, 1, 1100, 45, true)
            );
        };
    }

    private static List<LootEntry> improvedDuneRewards(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> List.of(
                    new LootEntry("minecraft:sandstone", "Ancient Sandstone", 32, 64, 20, 90, true),
                    new LootEntry("minecraft:cactus", "Dune Cactus", 8, 18, 20, 60, true)
            );
            case UNCOMMON -> List.of(
                    new LootEntry("minecraft:gold_block", "Buried Gold Blocks", 1, 3, 80, 80, true),
                    new LootEntry("minecraft:tnt", "Ruin Charges", 4, 10, 75, 70, true)
            );
            case RARE -> List.of(
                    new LootEntry("worldbosses:nekhraz_shard", "Nekhraz Shards", 1, 3, 200, 80, true),
                    new LootEntry("minecraft:brush", "Ancient Brush", 1, 1, 140, 35, true)
            );
            case EPIC -> List.of(
                    new LootEntry("worldbosses:nekhraz_shard", "Nekhraz Shards", 3, 5, 420, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Buried Netherite Scraps", 3, 4, 380, 75, true)
            );
            case LEGENDARY -> List.of(
                    new LootEntry("worldbosses:nekhraz_shard", "Nekhraz Shard Bundle", 8, 12, 850, 130, true),
                    new LootEntry("worldbosses:nekhraz_trophy", "Nekhraz Trophy", 1, 1, 1100, 45, true)
            );
        };
    }

    private static List<LootEntry> improvedInfernalRewards(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> List.of(
                    new LootEntry("minecraft:blackstone", "Charred Blackstone", 24, 48, 25, 80, true),
                    new LootEntry("minecraft:fire_charge", "Fire Charges", 8, 18, 35, 70, true)
            );
            case UNCOMMON -> List.of(
                    new LootEntry("minecraft:obsidian", "Obsidian", 8, 18, 75, 80, true),
                    new LootEntry("minecraft:magma_block", "Magma Blocks", 12, 28, 65, 75, true)
            );
            case RARE -> List.of(
                    new LootEntry("worldbosses:varkhul_shard", "Varkhul Shards", 1, 3, 220, 85, true),
                    new LootEntry("minecraft:ancient_debris", "Ancient Debris", 2, 3, 260, 70, true)
            );
            case EPIC -> List.of(
                    new LootEntry("worldbosses:varkhul_shard", "Varkhul Shards", 3, 5, 460, 105, true),
                    new LootEntry("minecraft:netherite_scrap", "Infernal Netherite Scraps", 4, 6, 440, 85, true)
            );
            case LEGENDARY -> List.of(
                    new LootEntry("worldbosses:varkhul_shard", "Varkhul Shard Bundle", 8, 12, 920, 140, true),
                    new LootEntry("worldbosses:varkhul_trophy", "Varkhul Trophy", 1, 1, 1200, 45, true)
            );
        };
    }

    private static List<LootEntry> improvedSoulRewards(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> List.of(
                    new LootEntry("minecraft:soul_lantern", "Soul Lanterns", 4, 10, 35, 70, true),
                    new LootEntry("minecraft:bone_block", "Bone Blocks", 4, 12, 30, 80, true)
            );
            case UNCOMMON -> List.of(
                    new LootEntry("minecraft:crying_obsidian", "Crying Obsidian", 4, 10, 85, 80, true),
                    new LootEntry("minecraft:ghast_tear", "Ghast Tears", 2, 5, 95, 70, true)
            );
            case RARE -> List.of(
                    new LootEntry("worldbosses:morvath_shard", "Morvath Shards", 1, 3, 220, 85, true),
                    new LootEntry("minecraft:wither_skeleton_skull", "Wither Skeleton Skull", 1, 1, 260, 60, true)
            );
            case EPIC -> List.of(
                    new LootEntry("worldbosses:morvath_shard", "Morvath Shards", 3, 5, 460, 105, true),
                    new LootEntry("minecraft:nether_star", "Soulbound Nether Star", 1, 1, 620, 25, true)
            );
            case LEGENDARY -> List.of(
                    new LootEntry("worldbosses:morvath_shard", "Morvath Shard Bundle", 8, 12, 920, 140, true),
                    new LootEntry("worldbosses:morvath_trophy", "Morvath Trophy", 1, 1, 1200, 45, true)
            );
        };
    }

    private static List<LootEntry> improvedVoidRewards(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> List.of(
                    new LootEntry("minecraft:purpur_pillar", "Purpur Pillars", 8, 18, 40, 70, true),
                    new LootEntry("minecraft:end_rod", "End Rods", 4, 10, 45, 70, true)
            );
            case UNCOMMON -> List.of(
                    new LootEntry("minecraft:end_crystal", "End Crystal", 1, 2, 120, 65, true),
                    new LootEntry("minecraft:ender_eye", "Eyes of Ender", 3, 7, 100, 80, true)
            );
            case RARE -> List.of(
                    new LootEntry("worldbosses:elyndra_shard", "Elyndra Shards", 1, 3, 240, 85, true),
                    new LootEntry("minecraft:shulker_shell", "Shulker Shells", 3, 5, 260, 80, true)
            );
            case EPIC -> List.of(
                    new LootEntry("worldbosses:elyndra_shard", "Elyndra Shards", 3, 5, 500, 105, true),
                    new LootEntry("minecraft:elytra", "Void-Wing Elytra", 1, 1, 620, 45, true)
            );
            case LEGENDARY -> List.of(
                    new LootEntry("worldbosses:elyndra_shard", "Elyndra Shard Bundle", 8, 12, 980, 140, true),
                    new LootEntry("worldbosses:elyndra_trophy", "Elyndra Trophy", 1, 1, 1300, 45, true)
            );
        };
    }

    private static List<LootEntry> improvedPrimordialRewards(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> List.of(
                    new LootEntry("minecraft:experience_bottle", "Large Experience Bottle Bundle", 24, 40, 150, 100, true),
                    new LootEntry("minecraft:diamond_block", "Diamond Blocks", 1, 3, 180, 80, true)
            );
            case UNCOMMON -> List.of(
                    new LootEntry("worldbosses:worldbreaker_fragment", "Worldbreaker Fragments", 2, 4, 320, 100, true),
                    new LootEntry("minecraft:emerald_block", "Emerald Blocks", 6, 12, 220, 85, true)
            );
            case RARE -> List.of(
                    new LootEntry("worldbosses:primordial_core", "Primordial Core", 1, 2, 520, 80, true),
                    new LootEntry("worldbosses:astrael_shard", "Astrael Shards", 3, 6, 560, 100, true)
            );
            case EPIC -> List.of(
                    new LootEntry("worldbosses:worldbreaker_fragment", "Worldbreaker Fragment Cache", 5, 8, 850, 115, true),
                    new LootEntry("minecraft:netherite_ingot", "Netherite Ingots", 2, 4, 780, 85, true)
            );
            // The primordial LEGENDARY preset has three entries; its trophy pair again matches
            // defaultTrophyEntry and is skipped when the default is present.
            case LEGENDARY -> List.of(
                    new LootEntry("worldbosses:primordial_core", "Primordial Core Bundle", 3, 5, 1400, 120, true),
                    new LootEntry("worldbosses:astrael_shard", "Astrael Shard Cache", 10, 16, 1500, 145, true),
                    new LootEntry("worldbosses:astrael_trophy", "Astrael Trophy", 1, 1, 1800, 45, true)
            );
        };
    }

    /**
     * Returns null for cache ids without a shard and for COMMON and UNCOMMON; the caller already
     * filters rarities, so the null branch below covers ids only.
     */
    private static LootEntry defaultShardEntry(String cacheId, CacheRarity rarity) {
        String itemId;
        String label;
        boolean primordial = false;
        itemId = switch (cacheId) {
            case "verdant_raid_cache" -> { label = "Sylvaron Shard"; yield "worldbosses:sylvaron_shard"; }
            case "storm_raid_cache" -> { label = "Aureon Shard"; yield "worldbosses:aureon_shard"; }
            case "dune_raid_cache" -> { label = "Nekhraz Shard"; yield "worldbosses:nekhraz_shard"; }
            case "infernal_raid_cache" -> { label = "Varkhul Shard"; yield "worldbosses:varkhul_shard"; }
            case "soul_raid_cache" -> { label = "Morvath Shard"; yield "worldbosses:morvath_shard"; }
            case "void_raid_cache" -> { label = "Elyndra Shard"; yield "worldbosses:elyndra_shard"; }
            // The primordial cache alone sets the flag that selects the larger numbers below.
            case "primordial_raid_cache" -> { label = "Astrael Shard"; primordial = true; yield "worldbosses:astrael_shard"; }
            default -> { label = null; yield null; }
        };
        if (itemId == null) {
            return null;
        }
        return switch (rarity) {
            // For example, RARE gives counts 1–2, 180 xp and weight 70 for a normal cache, and
            // counts 2–4, 260 xp and weight 85 for the primordial one.
            case RARE -> new LootEntry(itemId, label, primordial ? 2 : 1, primordial ? 4 : 2, primordial ? 260 : 180, primordial ? 85 : 70, true);
            case EPIC -> new LootEntry(itemId, label, primordial ? 4 : 2, primordial ? 7 : 4, primordial ? 520 : 350, primordial ? 110 : 90, true);
            case LEGENDARY -> new LootEntry(itemId, label, primordial ? 8 : 4, primordial ? 12 : 8, primordial ? 1000 : 700, primordial ? 140 : 120, true);
            default -> null;
        };
    }

    /**
     * Eleven cache ids have a trophy, four more than have shards or presets; any other id returns
     * null and gets no trophy added.
     */
    private static LootEntry defaultTrophyEntry(String cacheId) {
        return switch (cacheId) {
            case "verdant_raid_cache" -> new LootEntry("worldbosses:sylvaron_trophy", "Sylvaron Trophy", 1, 1, 900, 35, true);
            case "storm_raid_cache" -> new LootEntry("worldbosses:aureon_trophy", "Aureon Trophy", 1, 1, 900, 35, true);
            case "dune_raid_cache" -> new LootEntry("worldbosses:nekhraz_trophy", "Nekhraz Trophy", 1, 1, 900, 35, true);
            case "infernal_raid_cache" -> new LootEntry("worldbosses:varkhul_trophy", "Varkhul Trophy", 1, 1, 950, 35, true);
            case "soul_raid_cache" -> new LootEntry("worldbosses:morvath_trophy", "Morvath Trophy", 1, 1, 950, 35, true);
            case "void_raid_cache" -> new LootEntry("worldbosses:elyndra_trophy", "Elyndra Trophy", 1, 1, 1000, 35, true);
            case "primordial_raid_cache" -> new LootEntry("worldbosses:astrael_trophy", "Astrael Trophy", 1, 1, 1500, 25, true);
            case "umbral_raid_cache" -> new LootEntry("worldbosses:shadow_crown", "Shadow Crown", 1, 1, 1600, 30, true);
            case "dragon_raid_cache" -> new LootEntry("worldbosses:terranite_dragon_egg", "Terranite Dragon Egg", 1, 1, 1600, 30, true);
            case "griffin_raid_cache" -> new LootEntry("worldbosses:griffin_feather", "Griffin Feather", 1, 1, 1600, 30, true);
            case "weaver_raid_cache" -> new LootEntry("worldbosses:weaver_spindle", "Weaver Spindle", 1, 1, 2200, 30, true);
            default -> null;
        };
    }

    /**
     * lootPresetVersion keeps the field default of 2 here; only the display name and timing fields
     * are set explicitly.
     */
    private static CacheSettings defaultSettings(String cacheId) {
        CacheSettings settings = new CacheSettings();
        settings.displayName = prettifyCacheId(cacheId);
        settings.ticksPerReelStep = 4;
        settings.reelSteps = 18;
        return settings;
    }

    /**
     * Turns underscores into spaces and capitalizes only the first letter of each word, so
     * "storm_raid_cache" becomes "Storm Raid Cache". Repeated separators give empty pieces that
     * are skipped, and an id with no letters at all yields "Raid Cache".
     */
    private static String prettifyCacheId(String cacheId) {
        String[] parts = cacheId.replace('_', ' ').split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                builder.append(part.substring(1));
            }
        }
        return builder.isEmpty() ? "Raid Cache" : builder.toString();
    }

    /**
     * Exact string matches choose a per-cache table; any other id gets the generic five-tier set
     * below. A new cache id needs an entry here, and in the trophy, shard and preset switches, to
     * get themed loot.
     */
    private static CategoryConfig defaultCategory(String cacheId, CacheRarity rarity) {
        if ("verdant_raid_cache".equals(cacheId)) {
            return defaultVerdantCategory(rarity);
        }
        if ("storm_raid_cache".equals(cacheId)) {
            return defaultStormCategory(rarity);
        }
        if ("dune_raid_cache".equals(cacheId)) {
            return defaultDuneCategory(rarity);
        }
        if ("infernal_raid_cache".equals(cacheId)) {
            return defaultInfernalCategory(rarity);
        }
        if ("soul_raid_cache".equals(cacheId)) {
            return defaultSoulCategory(rarity);
        }
        if ("void_raid_cache".equals(cacheId)) {
            return defaultVoidCategory(rarity);
        }
        if ("primordial_raid_cache".equals(cacheId)) {
            return defaultPrimordialCategory(rarity);
        }
        if ("umbral_raid_cache".equals(cacheId)) {
            return defaultUmbralCategory(rarity);
        }
        if ("dragon_raid_cache".equals(cacheId)) {
            return defaultDragonCategory(rarity);
        }
        if ("griffin_raid_cache".equals(cacheId)) {
            return defaultGriffinCategory(rarity);
        }
        if ("weaver_raid_cache".equals(cacheId)) {
            return defaultWeaverCategory(rarity);
        }
        // The generic category weights 520, 280, 140, 50 and 10 sum to 1000, so each weight reads
        // directly as a share in thousandths: LEGENDARY comes up 10 times in 1000 rolls.
        return switch (rarity) {
            case COMMON -> new CategoryConfig(520, List.of(
                    new LootEntry("minecraft:emerald", "Emeralds", 4, 10, 25, 100, true),
                    new LootEntry("minecraft:experience_bottle", "Experience Bottles", 4, 8, 30, 100, true)
            ), true);
            case UNCOMMON -> new CategoryConfig(280, List.of(
                    new LootEntry("minecraft:diamond", "Diamonds", 1, 3, 70, 100, true)
            ), true);
            case RARE -> new CategoryConfig(140, List.of(
                    new LootEntry("minecraft:diamond", "Diamonds", 4, 7, 120, 100, true)
            ), true);
            case EPIC -> new CategoryConfig(50, List.of(
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 1, 1, 250, 100, true)
            ), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(
                    new LootEntry("minecraft:nether_star", "Nether Star", 1, 1, 600, 100, true)
            ), true);
        };
    }

    private static CategoryConfig defaultVerdantCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(520, List.of(
                    new LootEntry("minecraft:emerald", "Emeralds", 4, 10, 25, 100, true),
                    new LootEntry("minecraft:experience_bottle", "Experience Bottles", 4, 8, 30, 100, true),
                    new LootEntry("minecraft:moss_block", "Moss Blocks", 12, 24, 20, 100, true),
                    new LootEntry("minecraft:iron_ingot", "Iron Ingots", 8, 16, 20, 100, true)
            ), true);
            case UNCOMMON -> new CategoryConfig(280, List.of(
                    new LootEntry("minecraft:emerald_block", "Emerald Block", 1, 1, 60, 100, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 1, 3, 70, 100, true),
                    new LootEntry("minecraft:golden_apple", "Golden Apple", 1, 1, 80, 100, true),
                    new LootEntry("minecraft:amethyst_shard", "Amethyst Shards", 8, 16, 55, 100, true)
            ), true);
            case RARE -> new CategoryConfig(140, List.of(
                    new LootEntry("minecraft:diamond", "Diamonds", 4, 7, 120, 100, true),
                    new LootEntry("minecraft:totem_of_undying", "Totem of Undying", 1, 1, 150, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scrap", 1, 1, 140, 100, true)
            ), true);
            case EPIC -> new CategoryConfig(50, List.of(
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 1, 1, 250, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 2, 2, 260, 100, true),
                    new LootEntry("minecraft:totem_of_undying", "Totems of Undying", 2, 2, 240, 100, true)
            ), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(
                    new LootEntry("minecraft:netherite_ingot", "Netherite Ingot", 1, 1, 500, 100, true),
                    new LootEntry("minecraft:nether_star", "Nether Star", 1, 1, 600, 100, true),
                    new LootEntry("worldbosses:sylvaron_trophy", "Sylvaron Trophy", 1, 1, 900, 35, true)
            ), true);
        };
    }

    private static CategoryConfig defaultStormCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(520, List.of(
                    new LootEntry("minecraft:amethyst_shard", "Amethyst Shards", 6, 14, 25, 100, true),
                    new LootEntry("minecraft:copper_ingot", "Copper Ingots", 12, 24, 20, 100, true),
                    new LootEntry("minecraft:feather", "Feathers", 8, 18, 20, 100, true),
                    new LootEntry("minecraft:experience_bottle", "Experience Bottles", 4, 8, 30, 100, true)
            ), true);
            case UNCOMMON -> new CategoryConfig(280, List.of(
                    new LootEntry("minecraft:lightning_rod", "Lightning Rods", 1, 3, 60, 100, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 1, 3, 75, 100, true),
                    new LootEntry("minecraft:golden_apple", "Golden Apple", 1, 1, 80, 100, true),
                    new LootEntry("minecraft:phantom_membrane", "Phantom Membranes", 2, 5, 70, 100, true)
            ), true);
            case RARE -> new CategoryConfig(140, List.of(
                    new LootEntry("minecraft:diamond", "Diamonds", 4, 7, 130, 100, true),
                    new LootEntry("minecraft:elytra", "Elytra", 1, 1, 180, 15, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scrap", 1, 1, 145, 100, true)
            ), true);
            case EPIC -> new CategoryConfig(50, List.of(
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 1, 1, 260, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 2, 2, 280, 100, true),
                    new LootEntry("minecraft:elytra", "Elytra", 1, 1, 300, 50, true)
            ), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(
                    new LootEntry("minecraft:netherite_ingot", "Netherite Ingot", 1, 1, 520, 100, true),
                    new LootEntry("minecraft:nether_star", "Nether Star", 1, 1, 650, 100, true),
                    new LootEntry("minecraft:elytra", "Elytra", 1, 1, 700, 80, true),
                    new LootEntry("worldbosses:aureon_trophy", "Aureon Trophy", 1, 1, 900, 35, true)
            ), true);
        };
    }

    private static CategoryConfig defaultDuneCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(520, List.of(
                    new LootEntry("minecraft:sand", "Sand", 32, 64, 20, 100, true),
                    new LootEntry("minecraft:sandstone", "Sandstone", 16, 32, 20, 100, true),
                    new LootEntry("minecraft:gold_nugget", "Gold Nuggets", 12, 24, 25, 100, true),
                    new LootEntry("minecraft:experience_bottle", "Experience Bottles", 4, 8, 30, 100, true)
            ), true);
            case UNCOMMON -> new CategoryConfig(280, List.of(
                    new LootEntry("minecraft:gold_ingot", "Gold Ingots", 3, 8, 60, 100, true),
                    new LootEntry("minecraft:emerald", "Emeralds", 4, 10, 70, 100, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 1, 3, 75, 100, true),
                    new LootEntry("minecraft:golden_apple", "Golden Apple", 1, 1, 80, 100, true)
            ), true);
            case RARE -> new CategoryConfig(140, List.of(
                    new LootEntry("minecraft:diamond", "Diamonds", 4, 7, 130, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scrap", 1, 1, 150, 100, true),
                    new LootEntry("minecraft:gold_block", "Gold Blocks", 2, 4, 135, 100, true)
            ), true);
            case EPIC -> new CategoryConfig(50, List.of(
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 1, 1, 260, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 2, 2, 280, 100, true),
                    new LootEntry("minecraft:totem_of_undying", "Totem of Undying", 1, 1, 260, 100, true)
            ), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(
                    new LootEntry("minecraft:netherite_ingot", "Netherite Ingot", 1, 1, 540, 100, true),
                    new LootEntry("minecraft:nether_star", "Nether Star", 1, 1, 680, 100, true),
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apples", 2, 2, 560, 100, true),
                    new LootEntry("worldbosses:nekhraz_trophy", "Nekhraz Trophy", 1, 1, 900, 35, true)
            ), true);
        };
    }

    private static CategoryConfig defaultInfernalCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(520, List.of(
                    new LootEntry("minecraft:netherrack", "Netherrack", 32, 64, 20, 100, true),
                    new LootEntry("minecraft:magma_cream", "Magma Cream", 4, 10, 30, 100, true),
                    new LootEntry("minecraft:blaze_powder", "Blaze Powder", 6, 14, 30, 100, true),
                    new LootEntry("minecraft:experience_bottle", "Experience Bottles", 4, 8, 35, 100, true)
            ), true);
            case UNCOMMON -> new CategoryConfig(280, List.of(
                    new LootEntry("minecraft:blaze_rod", "Blaze Rods", 2, 5, 75, 100, true),
                    new LootEntry("minecraft:gold_ingot", "Gold Ingots", 5, 10, 65, 100, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 1, 3, 85, 100, true),
                    new LootEntry("minecraft:golden_apple", "Golden Apple", 1, 1, 90, 100, true)
            ), true);
            case RARE -> new CategoryConfig(140, List.of(
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scrap", 1, 2, 170, 100, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 4, 8, 140, 100, true),
                    new LootEntry("minecraft:ancient_debris", "Ancient Debris", 1, 2, 180, 80, true)
            ), true);
            case EPIC -> new CategoryConfig(50, List.of(
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 1, 1, 300, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 2, 3, 310, 100, true),
                    new LootEntry("minecraft:ancient_debris", "Ancient Debris", 3, 4, 320, 80, true)
            ), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(
                    new LootEntry("minecraft:netherite_ingot", "Netherite Ingot", 1, 1, 580, 100, true),
                    new LootEntry("minecraft:nether_star", "Nether Star", 1, 1, 720, 100, true),
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apples", 2, 2, 620, 100, true),
                    new LootEntry("worldbosses:varkhul_trophy", "Varkhul Trophy", 1, 1, 950, 35, true)
            ), true);
        };
    }

    private static CategoryConfig defaultSoulCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(520, List.of(
                    new LootEntry("minecraft:soul_sand", "Soul Sand", 16, 32, 20, 100, true),
                    new LootEntry("minecraft:soul_soil", "Soul Soil", 16, 32, 20, 100, true),
                    new LootEntry("minecraft:bone", "Bones", 8, 18, 25, 100, true),
                    new LootEntry("minecraft:experience_bottle", "Experience Bottles", 4, 8, 35, 100, true)
            ), true);
            case UNCOMMON -> new CategoryConfig(280, List.of(
                    new LootEntry("minecraft:quartz", "Nether Quartz", 10, 22, 60, 100, true),
                    new LootEntry("minecraft:ghast_tear", "Ghast Tears", 1, 3, 90, 80, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 1, 3, 85, 100, true),
                    new LootEntry("minecraft:golden_apple", "Golden Apple", 1, 1, 90, 100, true)
            ), true);
            case RARE -> new CategoryConfig(140, List.of(
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scrap", 1, 2, 170, 100, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 4, 8, 140, 100, true),
                    new LootEntry("minecraft:wither_skeleton_skull", "Wither Skeleton Skull", 1, 1, 220, 45, true)
            ), true);
            case EPIC -> new CategoryConfig(50, List.of(
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 1, 1, 300, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 2, 3, 310, 100, true),
                    new LootEntry("minecraft:wither_skeleton_skull", "Wither Skeleton Skulls", 1, 2, 330, 70, true)
            ), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(
                    new LootEntry("minecraft:netherite_ingot", "Netherite Ingot", 1, 1, 580, 100, true),
                    new LootEntry("minecraft:nether_star", "Nether Star", 1, 1, 720, 100, true),
                    new LootEntry("minecraft:wither_skeleton_skull", "Wither Skeleton Skulls", 3, 3, 680, 100, true),
                    new LootEntry("worldbosses:morvath_trophy", "Morvath Trophy", 1, 1, 950, 35, true)
            ), true);
        };
    }

    private static CategoryConfig defaultVoidCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(520, List.of(
                    new LootEntry("minecraft:chorus_fruit", "Chorus Fruit", 8, 18, 25, 100, true),
                    new LootEntry("minecraft:end_stone", "End Stone", 24, 48, 20, 100, true),
                    new LootEntry("minecraft:ender_pearl", "Ender Pearls", 4, 10, 35, 100, true),
                    new LootEntry("minecraft:experience_bottle", "Experience Bottles", 5, 10, 40, 100, true)
            ), true);
            case UNCOMMON -> new CategoryConfig(280, List.of(
                    new LootEntry("minecraft:purpur_block", "Purpur Blocks", 12, 28, 70, 100, true),
                    new LootEntry("minecraft:shulker_shell", "Shulker Shell", 1, 1, 120, 55, true),
                    new LootEntry("minecraft:diamond", "Diamonds", 2, 4, 95, 100, true),
                    new LootEntry("minecraft:golden_apple", "Golden Apple", 1, 1, 95, 100, true)
            ), true);
            case RARE -> new CategoryConfig(140, List.of(
                    new LootEntry("minecraft:diamond", "Diamonds", 5, 9, 160, 100, true),
                    new LootEntry("minecraft:shulker_shell", "Shulker Shells", 2, 3, 220, 80, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scrap", 2, 3, 200, 100, true)
            ), true);
            case EPIC -> new CategoryConfig(50, List.of(
                    new LootEntry("minecraft:elytra", "Elytra", 1, 1, 420, 45, true),
                    new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apple", 1, 1, 360, 100, true),
                    new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 3, 4, 360, 100, true)
            ), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(
                    new LootEntry("minecraft:netherite_ingot", "Netherite Ingot", 1, 2, 760, 100, true),
                    new LootEntry("minecraft:nether_star", "Nether Star", 1, 1, 820, 100, true),
                    new LootEntry("minecraft:elytra", "Elytra", 1, 1, 850, 100, true),
                    new LootEntry("worldbosses:elyndra_trophy", "Elyndra Trophy", 1, 1, 1000, 35, true)
            ), true);
        };
    }

    private static CategoryConfig defaultUmbralCategory(CacheRarity rarity) {
        return switch (rarity) {
            // These category weights (500, 285, 150, 55, 10) also sum to 1000, so the rarity odds
            // stay in thousandths.
            case COMMON -> new CategoryConfig(500, List.of(new LootEntry("minecraft:experience_bottle", "Experience Bottles", 12, 24, 90, 100, true), new LootEntry("worldbosses:umbrite", "Umbrite", 4, 8, 100, 100, true), new LootEntry("worldbosses:gloomberries", "Gloomberries", 8, 16, 40, 60, true), new LootEntry("minecraft:crying_obsidian", "Crying Obsidian", 6, 12, 60, 70, true)), true);
            case UNCOMMON -> new CategoryConfig(285, List.of(new LootEntry("minecraft:diamond", "Diamonds", 6, 12, 180, 100, true), new LootEntry("worldbosses:terranite", "Terranite", 3, 6, 160, 90, true), new LootEntry("worldbosses:caelestine", "Caelestine", 3, 6, 160, 90, true), new LootEntry("worldbosses:worldbreaker_dust", "Worldbreaker Dust", 4, 8, 200, 80, true)), true);
            case RARE -> new CategoryConfig(150, List.of(new LootEntry("worldbosses:primordium_ingot", "Primordium Ingots", 1, 2, 380, 100, true), new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 3, 6, 340, 90, true), new LootEntry("minecraft:echo_shard", "Echo Shards", 2, 4, 300, 80, true), new LootEntry("worldbosses:sentinel_heart", "Sentinel Heart", 1, 1, 360, 60, true)), true);
            case EPIC -> new CategoryConfig(55, List.of(new LootEntry("minecraft:netherite_ingot", "Netherite Ingots", 1, 2, 650, 100, true), new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apples", 2, 3, 580, 90, true), new LootEntry("worldbosses:umbral_sigil", "Umbral Sigil", 1, 1, 700, 70, true), new LootEntry("worldbosses:primordial_hammer", "Primordial Hammer", 1, 1, 750, 30, true)), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(new LootEntry("minecraft:nether_star", "Nether Stars", 1, 2, 1000, 100, true), new LootEntry("worldbosses:primordium_ingot", "Primordium Hoard", 4, 6, 1200, 100, true), new LootEntry("minecraft:totem_of_undying", "Totem of Undying", 1, 1, 900, 80, true), new LootEntry("worldbosses:shadow_crown", "Shadow Crown", 1, 1, 1600, 30, true)), true);
        };
    }

    private static CategoryConfig defaultDragonCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(500, List.of(new LootEntry("minecraft:experience_bottle", "Experience Bottles", 12, 24, 90, 100, true), new LootEntry("worldbosses:terranite", "Terranite", 4, 8, 100, 100, true), new LootEntry("minecraft:gold_ingot", "Gold Ingots", 8, 16, 60, 90, true), new LootEntry("minecraft:cooked_beef", "Dragon's Leftovers", 8, 16, 30, 50, true)), true);
            case UNCOMMON -> new CategoryConfig(285, List.of(new LootEntry("minecraft:diamond", "Diamonds", 6, 12, 180, 100, true), new LootEntry("worldbosses:umbrite", "Umbrite", 3, 6, 160, 90, true), new LootEntry("worldbosses:caelestine", "Caelestine", 3, 6, 160, 90, true), new LootEntry("minecraft:gold_block", "Gold Blocks", 3, 6, 200, 80, true)), true);
            case RARE -> new CategoryConfig(150, List.of(new LootEntry("worldbosses:primordium_ingot", "Primordium Ingots", 1, 2, 380, 100, true), new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 3, 6, 340, 90, true), new LootEntry("minecraft:emerald_block", "Emerald Blocks", 4, 8, 300, 80, true), new LootEntry("worldbosses:sentinel_heart", "Sentinel Heart", 1, 1, 360, 60, true)), true);
            case EPIC -> new CategoryConfig(55, List.of(new LootEntry("minecraft:netherite_ingot", "Netherite Ingots", 1, 2, 650, 100, true), new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apples", 2, 3, 580, 90, true), new LootEntry("worldbosses:dragon_sigil", "Dragon Sigil", 1, 1, 700, 70, true), new LootEntry("minecraft:elytra", "Elytra", 1, 1, 750, 40, true)), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(new LootEntry("minecraft:nether_star", "Nether Stars", 1, 2, 1000, 100, true), new LootEntry("worldbosses:primordium_ingot", "Primordium Hoard", 4, 6, 1200, 100, true), new LootEntry("minecraft:dragon_breath", "Dragon's Breath", 4, 8, 900, 80, true), new LootEntry("worldbosses:terranite_dragon_egg", "Terranite Dragon Egg", 1, 1, 1600, 30, true)), true);
        };
    }

    private static CategoryConfig defaultGriffinCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(500, List.of(new LootEntry("minecraft:experience_bottle", "Experience Bottles", 12, 24, 90, 100, true), new LootEntry("worldbosses:caelestine", "Caelestine", 4, 8, 100, 100, true), new LootEntry("minecraft:feather", "Feathers", 12, 24, 30, 60, true), new LootEntry("minecraft:golden_carrot", "Golden Carrots", 8, 16, 50, 70, true)), true);
            case UNCOMMON -> new CategoryConfig(285, List.of(new LootEntry("minecraft:diamond", "Diamonds", 6, 12, 180, 100, true), new LootEntry("worldbosses:umbrite", "Umbrite", 3, 6, 160, 90, true), new LootEntry("worldbosses:terranite", "Terranite", 3, 6, 160, 90, true), new LootEntry("minecraft:wind_charge", "Wind Charges", 8, 16, 200, 80, true)), true);
            case RARE -> new CategoryConfig(150, List.of(new LootEntry("worldbosses:primordium_ingot", "Primordium Ingots", 1, 2, 380, 100, true), new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 3, 6, 340, 90, true), new LootEntry("minecraft:phantom_membrane", "Phantom Membranes", 4, 8, 280, 70, true), new LootEntry("worldbosses:sentinel_heart", "Sentinel Heart", 1, 1, 360, 60, true)), true);
            case EPIC -> new CategoryConfig(55, List.of(new LootEntry("minecraft:netherite_ingot", "Netherite Ingots", 1, 2, 650, 100, true), new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apples", 2, 3, 580, 90, true), new LootEntry("worldbosses:sky_sigil", "Sky Sigil", 1, 1, 700, 70, true), new LootEntry("minecraft:heavy_core", "Heavy Core", 1, 1, 750, 40, true)), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(new LootEntry("minecraft:nether_star", "Nether Stars", 1, 2, 1000, 100, true), new LootEntry("worldbosses:primordium_ingot", "Primordium Hoard", 4, 6, 1200, 100, true), new LootEntry("minecraft:elytra", "Elytra", 1, 1, 950, 80, true), new LootEntry("worldbosses:griffin_feather", "Griffin Feather", 1, 1, 1600, 30, true)), true);
        };
    }

    private static CategoryConfig defaultWeaverCategory(CacheRarity rarity) {
        return switch (rarity) {
            // These category weights (480, 300, 160, 60, 12) sum to 1012, so here a rarity's share
            // is its weight divided by 1012, not by 1000: LEGENDARY is about 1.19%.
            case COMMON -> new CategoryConfig(480, List.of(new LootEntry("minecraft:experience_bottle", "Experience Bottles", 16, 32, 100, 100, true), new LootEntry("minecraft:echo_shard", "Echo Shards", 4, 8, 120, 90, true), new LootEntry("minecraft:crying_obsidian", "Crying Obsidian", 8, 16, 90, 80, true)), true);
            case UNCOMMON -> new CategoryConfig(300, List.of(new LootEntry("worldbosses:umbrite", "Umbrite", 6, 12, 180, 90, true), new LootEntry("worldbosses:terranite", "Terranite", 6, 12, 180, 90, true), new LootEntry("worldbosses:caelestine", "Caelestine", 6, 12, 180, 90, true)), true);
            case RARE -> new CategoryConfig(160, List.of(new LootEntry("worldbosses:primordium_ingot", "Primordium Ingots", 2, 4, 450, 100, true), new LootEntry("minecraft:netherite_ingot", "Netherite Ingots", 1, 2, 480, 90, true), new LootEntry("worldbosses:sentinel_heart", "Sentinel Hearts", 1, 2, 420, 70, true)), true);
            case EPIC -> new CategoryConfig(60, List.of(new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apples", 2, 4, 700, 90, true), new LootEntry("minecraft:netherite_ingot", "Netherite Hoard", 3, 5, 800, 80, true), new LootEntry("minecraft:heavy_core", "Heavy Core", 1, 1, 800, 50, true)), true);
            case LEGENDARY -> new CategoryConfig(12, List.of(new LootEntry("minecraft:nether_star", "Nether Stars", 2, 3, 1400, 100, true), new LootEntry("worldbosses:primordium_ingot", "Primordium Hoard", 6, 10, 1600, 100, true), new LootEntry("worldbosses:weaver_spindle", "Weaver Spindle", 1, 1, 2200, 30, true)), true);
        };
    }

    private static CategoryConfig defaultPrimordialCategory(CacheRarity rarity) {
        return switch (rarity) {
            case COMMON -> new CategoryConfig(500, List.of(new LootEntry("minecraft:experience_bottle", "Experience Bottles", 12, 24, 80, 100, true), new LootEntry("minecraft:emerald_block", "Emerald Blocks", 2, 5, 90, 100, true), new LootEntry("minecraft:amethyst_shard", "Amethyst Shards", 16, 32, 80, 100, true)), true);
            case UNCOMMON -> new CategoryConfig(285, List.of(new LootEntry("minecraft:diamond", "Diamonds", 6, 12, 170, 100, true), new LootEntry("minecraft:gold_block", "Gold Blocks", 4, 8, 160, 100, true), new LootEntry("worldbosses:worldbreaker_fragment", "Worldbreaker Fragments", 1, 2, 220, 100, true)), true);
            case RARE -> new CategoryConfig(150, List.of(new LootEntry("minecraft:netherite_scrap", "Netherite Scraps", 3, 6, 320, 100, true), new LootEntry("minecraft:shulker_shell", "Shulker Shells", 3, 6, 300, 80, true), new LootEntry("worldbosses:primordial_core", "Primordial Core", 1, 1, 420, 60, true)), true);
            case EPIC -> new CategoryConfig(55, List.of(new LootEntry("minecraft:netherite_ingot", "Netherite Ingots", 1, 2, 620, 100, true), new LootEntry("minecraft:enchanted_golden_apple", "Enchanted Golden Apples", 2, 3, 560, 100, true), new LootEntry("worldbosses:worldbreaker_fragment", "Worldbreaker Fragments", 3, 5, 700, 100, true)), true);
            case LEGENDARY -> new CategoryConfig(10, List.of(new LootEntry("minecraft:nether_star", "Nether Stars", 1, 2, 950, 100, true), new LootEntry("minecraft:elytra", "Elytra", 1, 1, 1000, 80, true), new LootEntry("worldbosses:primordial_core", "Primordial Cores", 2, 3, 1100, 100, true), new LootEntry("worldbosses:astrael_trophy", "Astrael Trophy", 1, 1, 1500, 25, true)), true);
        };
    }

    /**
     * Returns the parsed file when it exists and parses to a non-null value. A missing file, an
     * empty file (which Gson parses to null) or any parse or read error writes the defaults and
     * returns them, so a malformed file is replaced and its contents are lost. Fields absent from
     * the JSON keep their initializer values, because Gson builds the object through the
     * no-argument constructor.
     */
    private static <T> T readOrCreate(Path path, T defaults, Class<T> type) {
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                T loaded = GSON.fromJson(reader, type);
                if (loaded != null) {
                    return loaded;
                }
            } catch (Exception exception) {
                WorldBosses.LOGGER.warn("Could not read raid cache config '{}'. Recreating defaults.", path, exception);
            }
        }
        writeJson(path, defaults);
        return defaults;
    }

    /**
     * Creates the parent folders first, so it also works for a first write. Errors are logged and
     * swallowed, which leaves the in-memory value in use even when the disk copy is stale.
     */
    private static void writeJson(Path path, Object value) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                // The pretty JSON passes through ConfigComments.annotate with a null second
                // argument before it is written.
                writer.write(ConfigComments.annotate(GSON.toJson(value), null));
            }
        } catch (IOException exception) {
            WorldBosses.LOGGER.warn("Could not write raid cache config '{}'.", path, exception);
        }
    }

    /**
     * When built by loadCache, categories holds one sanitized entry for every rarity; rolling and
     * buildLootPool rely on that.
     */
    public record RaidCacheDefinition(
            String cacheId,
            CacheSettings settings,
            EnumMap<CacheRarity, CategoryConfig> categories
    ) {
    }

    /**
     * Plain mutable fields for Gson; the initializers are the values used when a key is missing
     * from settings.json.
     */
    public static class CacheSettings {
        public String displayName = "Raid Cache";
        public int ticksPerReelStep = 4;
        public int reelSteps = 18;
        public int lootPresetVersion = 2;
    }

    public static class CategoryConfig {
        public int categoryWeight = 100;
        public boolean enabled = true;
        /**
         * Starts as a mutable list so entries can be appended during sanitizing; JSON can still
         * set it to null, which sanitizeCategory then replaces.
         */
        public List<LootEntry> rewards = new ArrayList<>();

        public CategoryConfig() {
        }

        /**
         * The rewards are copied into an ArrayList because the tables pass immutable List.of
         * lists, and sanitizeCategory later appends to the copy.
         */
        public CategoryConfig(int categoryWeight, List<LootEntry> rewards, boolean enabled) {
            this.categoryWeight = categoryWeight;
            this.rewards = new ArrayList<>(rewards);
            this.enabled = enabled;
        }
    }

    /**
     * Mutable Gson target for one reward row; the field initializers give an enabled single
     * emerald with weight 100 when JSON omits values.
     */
    public static class LootEntry {
        public String item = "minecraft:emerald";
        public String label = "Emeralds";
        public int minCount = 1;
        public int maxCount = 1;
        public int xpBonus = 0;
        public int weight = 100;
        public boolean enabled = true;

        /**
         * Needed so Gson creates entries with the field defaults above instead of zeroed fields.
         */
        public LootEntry() {
        }

        public LootEntry(String item, String label, int minCount, int maxCount, int xpBonus, int weight, boolean enabled) {
            this.item = item;
            this.label = label;
            this.minCount = minCount;
            this.maxCount = maxCount;
            this.xpBonus = xpBonus;
            this.weight = weight;
            this.enabled = enabled;
        }
    }

    /**
     * One row of the display pool; chanceBasisPoints is in hundredths of a percent, so 2800 means
     * 28%.
     */
    public record CachePoolEntry(
            CacheRarity rarity,
            Item item,
            String label,
            int minCount,
            int maxCount,
            int xpBonus,
            int chanceBasisPoints
    ) {
        /**
         * Uses the upper count bound, at least 1, as the single count to show for this row.
         */
        public int itemStackCount() {
            return Math.max(1, maxCount);
        }
    }
}
