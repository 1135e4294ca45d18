/*
 * Drives raid cache opening from the server side. Most tests write a temporary loot config for the
 * weaver cache under the config directory and reload it, use the cache to open the reel menu, then
 * tick the server until the reel finishes and check items, experience and chat messages. The
 * @AfterEach step deletes the temporary files and reloads again, so each test and any later suite
 * sees the default loot. The last test opens the dune cache with its default config and checks the
 * order of the reward preview.
 */
package com.melrodex.worldbosses.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrodex.worldbosses.TestHost;
import com.melrodex.worldbosses.config.RaidCacheLootConfig;
import com.melrodex.worldbosses.menu.RaidCacheOpeningMenu;
import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.server.CacheRarity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Using a raid cache opens the reel menu, the reel runs on the server tick, the reward is given. */
class RaidCacheOpeningTest {
    private static final String CACHE = "weaver_raid_cache";
    /**
     * The weaver cache's folder, config/worldbosses/raid_caches/weaver_raid_cache, which the loot
     * config reads from.
     */
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("worldbosses/raid_caches/" + CACHE);

    /** Writes the weaver cache's loot files: only the common list, with this one entry; 3 reel steps of 1 tick. */
    private static void writeCache(String entry) throws IOException {
        Files.createDirectories(DIR);
        // One tick per step and three steps, so the reel finishes after three server ticks.
        Files.writeString(DIR.resolve("settings.json"), "{\"displayName\": \"Test Cache\", \"ticksPerReelStep\": 1, \"reelSteps\": 3}");
        Files.writeString(DIR.resolve("common.json"), "{\"categoryWeight\": 100, \"enabled\": true, \"rewards\": [" + entry + "]}");
        // Disabling every other rarity leaves only the common list, so every roll is common.
        for (String rarity : List.of("uncommon", "rare", "epic", "legendary")) {
            Files.writeString(DIR.resolve(rarity + ".json"), "{\"enabled\": false}");
        }
        // Without this reload the menu would still use the loot that was loaded before the files
        // were written.
        RaidCacheLootConfig.reloadAll();
    }

    @AfterEach
    void restoreDefaults() {
        TestHost.deleteTree(DIR);
        RaidCacheLootConfig.reloadAll();
    }

    private static int count(ServerPlayer player, Item item) {
        int count = 0;
        // Adds up the counts of matching stacks in every slot the inventory reports, so rewards
        // split across stacks are still counted.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) count += player.getInventory().getItem(slot).getCount();
        }
        return count;
    }

    @Test
    void openingShowsTheReelAndGivesTheRolledReward() throws IOException {
        // minCount and maxCount are both 2, so the reward is always exactly two diamonds plus 30
        // bonus experience.
        writeCache("{\"item\": \"minecraft:diamond\", \"label\": \"Diamonds\", \"minCount\": 2, \"maxCount\": 2, \"xpBonus\": 30, \"weight\": 5}");
        ServerPlayer player = ItemsArea.join("CacheOpener", 0, 0);
        try {
            ItemStack caches = new ItemStack(ModItems.WEAVER_RAID_CACHE, 2);
            ItemsArea.use(player, caches);
            // Opening takes one cache from the stack of two.
            assertEquals(1, caches.getCount());
            RaidCacheOpeningMenu menu = assertInstanceOf(RaidCacheOpeningMenu.class, player.containerMenu);
            assertEquals(RaidCacheOpeningMenu.STATE_ROLLING, menu.getOpeningState());
            assertEquals(3, menu.getTotalSteps());
            assertTrue(menu.getPoolStack(0).is(Items.DIAMOND));
            assertEquals(2, menu.getPoolStack(0).getCount());
            // 10000 basis points is 100%: the only entry is certain.
            assertEquals(10000, menu.getChanceBasisPoints(0));
            // An empty second slot shows the pool holds only one entry.
            assertTrue(menu.getPoolStack(1).isEmpty());

            int before = player.receivedMessages().size();
            // A second use while the reel is still running consumes nothing and only sends a
            // message.
            ItemsArea.use(player, caches);
            assertEquals(1, caches.getCount());
            assertEquals(List.of("You are already opening a raid cache."), TestHost.messagesSince(player, before));

            // Three ticks cover the three one-tick steps.
            ItemsArea.tick(3);
            assertEquals(RaidCacheOpeningMenu.STATE_FINISHED, menu.getOpeningState());
            assertEquals(3, menu.getStep());
            assertTrue(menu.getRollingStack().is(Items.DIAMOND));
            assertEquals(CacheRarity.COMMON, menu.getActiveRarity());
            assertEquals(2, count(player, Items.DIAMOND));
            assertEquals(3, player.experienceLevel); // 30 points: 7 + 9 + 11 for levels 1-3, 3 more
            assertEquals(List.of("You are already opening a raid cache.", "Raid cache reward: Diamonds x2", "+30 bonus experience"),
                    TestHost.messagesSince(player, before));

            // Once the reel has finished, using the cache again opens a new reel and takes the
            // last cache.
            ItemsArea.use(player, caches);
            assertEquals(0, caches.getCount());
            assertInstanceOf(RaidCacheOpeningMenu.class, player.containerMenu);
        } finally {
            // Lets the reel opened by the last use finish before the player leaves.
            ItemsArea.tick(3);
            ItemsArea.leave(player);
        }
    }

    @Test
    void unknownItemFallsBackToEmeraldsAndAFullInventoryDropsThem() throws IOException {
        // An item id that is not in the registry; the preview shows emeralds instead, but the
        // reward message still uses the configured label.
        writeCache("{\"item\": \"worldbosses:no_such_item\", \"label\": \"Mystery\", \"minCount\": 3, \"maxCount\": 3, \"xpBonus\": 0, \"weight\": 1}");
        ServerPlayer player = ItemsArea.join("CacheFull", 4, 0);
        try {
            // Slots 1 to 35 are full of obsidian and slot 0 still holds the remaining cache after
            // opening, so the reward has no room to go.
            for (int slot = 1; slot < 36; slot++) player.getInventory().setItem(slot, new ItemStack(Items.OBSIDIAN, 64));
            ItemStack cache = new ItemStack(ModItems.WEAVER_RAID_CACHE, 2);
            player.getInventory().setItem(0, cache);
            ItemsArea.use(player, cache);
            RaidCacheOpeningMenu menu = assertInstanceOf(RaidCacheOpeningMenu.class, player.containerMenu);
            assertTrue(menu.getPoolStack(0).is(Items.EMERALD));

            int before = player.receivedMessages().size();
            ItemsArea.tick(3);
            assertTrue(menu.getRollingStack().is(Items.EMERALD));
            assertEquals(List.of("Raid cache reward: Mystery x3"), TestHost.messagesSince(player, before));
            assertEquals(0, count(player, Items.EMERALD));
            // The three emeralds are found as item entities within three blocks of the player,
            // then discarded so they don't spill into other tests.
            List<ItemEntity> dropped = player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(3),
                    item -> item.getItem().is(Items.EMERALD));
            assertEquals(3, dropped.stream().mapToInt(item -> item.getItem().getCount()).sum());
            dropped.forEach(ItemEntity::discard);
        } finally {
            ItemsArea.leave(player);
        }
    }

    @Test
    void noUsableEntryGivesFourEmeraldsCreativeKeepsTheCacheAndAPlayerWhoLeavesOrDiesGetsItOnReturn() throws IOException {
        // The only entry is disabled, so the pool has nothing usable; the code then gives four
        // emeralds and 25 experience points, as the next lines show.
        writeCache("{\"item\": \"minecraft:diamond\", \"label\": \"Diamonds\", \"weight\": 1, \"enabled\": false}");
        ServerPlayer player = ItemsArea.join("CacheCreative", 8, 0);
        ServerPlayer leaver = ItemsArea.join("CacheLeaver", 12, 0);
        ServerPlayer dying = ItemsArea.join("CacheDying", 14, 0);
        ServerPlayer returned = null;
        try {
            player.setGameMode(GameType.CREATIVE);
            ItemStack cache = new ItemStack(ModItems.WEAVER_RAID_CACHE);
            ItemsArea.use(player, cache);
            // In creative mode opening does not use up the cache.
            assertEquals(1, cache.getCount());
            RaidCacheOpeningMenu menu = assertInstanceOf(RaidCacheOpeningMenu.class, player.containerMenu);
            assertTrue(menu.getPoolStack(0).isEmpty());
            // The leaver is taken off the player list while its reel is running, without calling
            // leave, so the reward stays due.
            ItemsArea.use(leaver, new ItemStack(ModItems.WEAVER_RAID_CACHE));
            ItemsArea.server().getPlayerList().remove(leaver);
            ItemsArea.use(dying, new ItemStack(ModItems.WEAVER_RAID_CACHE));
            // 1000 out-of-world damage kills the player while its reel is running.
            dying.hurtServer(dying.level(), dying.damageSources().fellOutOfWorld(), 1000.0F);
            ItemsArea.tick(3);
            assertEquals(4, count(player, Items.EMERALD));
            assertEquals(2, player.experienceLevel); // the fallback's 25 points: 7 + 9, then 9 of 11
            assertEquals(0, count(leaver, Items.EMERALD));
            assertFalse(TestHost.messagesSince(dying, 0).stream().anyMatch(m -> m.startsWith("Raid cache reward")));

            // A new player with the same name stands for the leaver returning; after the next
            // ticks it receives the four emeralds.
            returned = ItemsArea.join("CacheLeaver", 12, 0);
            dying.respawn();
            ItemsArea.tick(3);
            assertEquals(4, count(returned, Items.EMERALD));
            assertEquals(4, count(dying, Items.EMERALD));
        } finally {
            ItemsArea.leave(player);
            ItemsArea.leave(leaver);
            ItemsArea.leave(dying);
            // Stays null if the rejoin threw before it was assigned.
            if (returned != null) ItemsArea.leave(returned);
        }
    }

    @Test
    void theDuneCachePreviewsItsThirtyEntriesRarestFirst() {
        ServerPlayer player = ItemsArea.join("CachePreview", 16, 0);
        try {
            ItemsArea.use(player, new ItemStack(ModItems.DUNE_RAID_CACHE));
            RaidCacheOpeningMenu menu = assertInstanceOf(RaidCacheOpeningMenu.class, player.containerMenu);
            // The default dune config gives an 18-step reel.
            assertEquals(18, menu.getTotalSteps());
            assertFalse(menu.getRollingStack().isEmpty());
            assertEquals(CacheRarity.LEGENDARY, menu.getPoolRarity(0));
            for (int i = 0; i < RaidCacheOpeningMenu.MAX_POOL_ENTRIES; i++) {
                assertFalse(menu.getPoolStack(i).isEmpty());
                assertTrue(menu.getChanceBasisPoints(i) >= 1);
                // Each preview stack holds the entry's maximum count, capped at the item's stack
                // size.
                assertEquals(Math.min(menu.getPoolMaxCount(i), menu.getPoolStack(i).getMaxStackSize()), menu.getPoolStack(i).getCount());
                // compareTo of at most 0 means rarity never rises along the list, so it runs from
                // legendary at index 0 down to the most common.
                if (i > 0) assertTrue(menu.getPoolRarity(i).compareTo(menu.getPoolRarity(i - 1)) <= 0);
            }
        } finally {
            ItemsArea.leave(player);
            // One more tick after leaving, before the next test starts.
            ItemsArea.tick(1);
        }
    }
}
