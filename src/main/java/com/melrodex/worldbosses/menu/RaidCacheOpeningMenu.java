/*
 * Display-only menu for opening a raid cache. One reel slot shows the reward currently rolling and
 * up to thirty slots show the loot pool; the player can touch none of them. The server builds the
 * menu with the pool list, which fills the pool slots and writes each entry's chance, rarity and
 * count range into a synced integer array. The server then calls setRollingReward repeatedly to
 * advance the reel. The client builds the menu empty and reads everything back through the getters
 * once the game's menu sync has delivered slot contents and data values.
 */
package com.melrodex.worldbosses.menu;

import com.melrodex.worldbosses.config.RaidCacheLootConfig;
import com.melrodex.worldbosses.registry.ModMenus;
import com.melrodex.worldbosses.server.CacheRarity;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class RaidCacheOpeningMenu extends AbstractContainerMenu {
    public static final int SCREEN_WIDTH = 336;
    public static final int SCREEN_HEIGHT = 312;

    public static final int REEL_SLOT_INDEX = 0;
    public static final int POOL_FIRST_SLOT_INDEX = 1;
    public static final int MAX_POOL_ENTRIES = 30;
    /**
     * 31 container slots: index 0 is the reel and indices 1 to 30 are the pool.
     */
    public static final int TOTAL_DISPLAY_SLOTS = POOL_FIRST_SLOT_INDEX + MAX_POOL_ENTRIES;

    public static final int REEL_SLOT_X = 159;
    public static final int REEL_SLOT_Y = 55;
    public static final int POOL_X = 18;
    public static final int POOL_Y = 138;
    /**
     * Pool slots sit in a 5-column grid, so 30 entries fill 6 rows.
     */
    public static final int POOL_COLUMNS = 5;
    public static final int POOL_CELL_WIDTH = 62;
    public static final int POOL_CELL_HEIGHT = 24;

    /**
     * Layout of the synced data array: four header values, then four values per pool entry
     * (chance, rarity ordinal, min count, max count). DATA_SIZE is 4 + 30 * 4 = 124, and pool
     * entry 2 starts at 4 + 2 * 4 = 12.
     */
    private static final int DATA_STATE = 0;
    private static final int DATA_STEP = 1;
    private static final int DATA_TOTAL_STEPS = 2;
    private static final int DATA_ACTIVE_RARITY = 3;
    private static final int DATA_POOL_START = 4;
    private static final int DATA_PER_POOL_ENTRY = 4;
    public static final int DATA_SIZE = DATA_POOL_START + MAX_POOL_ENTRIES * DATA_PER_POOL_ENTRY;

    public static final int STATE_ROLLING = 0;
    public static final int STATE_FINISHED = 1;

    private final SimpleContainer displayContainer;
    private final ContainerData data;

    /**
     * Client-side constructor: the containers start empty and every data value is zero until the
     * server syncs them.
     */
    public RaidCacheOpeningMenu(int syncId, Inventory playerInventory) {
        this(syncId, playerInventory, new SimpleContainer(TOTAL_DISPLAY_SLOTS), new SimpleContainerData(DATA_SIZE));
    }

    /**
     * Server-side constructor. The pool is filled only after the slots and data are registered,
     * because fillLootPool writes into both.
     */
    public RaidCacheOpeningMenu(int syncId, Inventory playerInventory, List<RaidCacheLootConfig.CachePoolEntry> poolEntries) {
        this(syncId, playerInventory, new SimpleContainer(TOTAL_DISPLAY_SLOTS), new SimpleContainerData(DATA_SIZE));
        fillLootPool(poolEntries);
    }

    private RaidCacheOpeningMenu(int syncId, Inventory playerInventory, SimpleContainer displayContainer, ContainerData data) {
        super(ModMenus.RAID_CACHE_OPENING, syncId);
        this.displayContainer = displayContainer;
        this.data = data;

        addSlot(new ReadOnlySlot(displayContainer, REEL_SLOT_INDEX, REEL_SLOT_X, REEL_SLOT_Y));
        // Places pool entry i at column i % 5 and row i / 5. For example, entry 7 lands at x 18 +
        // 2 * 62 = 142 and y 138 + 1 * 24 = 162.
        for (int index = 0; index < MAX_POOL_ENTRIES; index++) {
            int column = index % POOL_COLUMNS;
            int row = index / POOL_COLUMNS;
            addSlot(new ReadOnlySlot(displayContainer, POOL_FIRST_SLOT_INDEX + index,
                POOL_X + column * POOL_CELL_WIDTH,
                POOL_Y + row * POOL_CELL_HEIGHT));
        }

        // Registers the data array so its values are sent to the client along with slot changes.
        addDataSlots(data);
    }

    /**
     * Copies at most the first 30 entries into the pool slots and data. A null list writes
     * nothing, extra entries are dropped, and slots past the list's end keep whatever they held.
     */
    public void fillLootPool(List<RaidCacheLootConfig.CachePoolEntry> poolEntries) {
        int limit = Math.min(MAX_POOL_ENTRIES, poolEntries == null ? 0 : poolEntries.size());
        for (int index = 0; index < limit; index++) {
            RaidCacheLootConfig.CachePoolEntry entry = poolEntries.get(index);
            int slot = POOL_FIRST_SLOT_INDEX + index;
            displayContainer.setItem(slot, createDisplayStack(entry.itemStackCount(), entry));
            setPoolData(index, entry.chanceBasisPoints(), entry.rarity().ordinal(), entry.minCount(), entry.maxCount());
        }

        displayContainer.setChanged();
        broadcastChanges();
    }

    private ItemStack createDisplayStack(int count, RaidCacheLootConfig.CachePoolEntry entry) {
        // Clamps the shown stack size to 1..64: a count of 0 shows 1 and a count of 100 shows 64.
        int safeCount = Math.max(1, Math.min(64, count));
        return new ItemStack(entry.item(), safeCount);
    }

    /**
     * Updates the reel and the header values together. The stack is copied so later edits to the
     * caller's stack do not change the display. A null stack shows an empty reel and a null rarity
     * is stored as COMMON; step is raised to at least 0 and totalSteps to at least 1.
     */
    public void setRollingReward(ItemStack stack, CacheRarity rarity, int step, int totalSteps, boolean finished) {
        displayContainer.setItem(REEL_SLOT_INDEX, stack == null ? ItemStack.EMPTY : stack.copy());
        data.set(DATA_STATE, finished ? STATE_FINISHED : STATE_ROLLING);
        data.set(DATA_STEP, Math.max(0, step));
        data.set(DATA_TOTAL_STEPS, Math.max(1, totalSteps));
        data.set(DATA_ACTIVE_RARITY, rarity == null ? CacheRarity.COMMON.ordinal() : rarity.ordinal());
        displayContainer.setChanged();
        broadcastChanges();
    }

    public ItemStack getRollingStack() {
        return displayContainer.getItem(REEL_SLOT_INDEX);
    }

    public ItemStack getPoolStack(int poolIndex) {
        if (poolIndex < 0 || poolIndex >= MAX_POOL_ENTRIES) {
            return ItemStack.EMPTY;
        }

        return displayContainer.getItem(POOL_FIRST_SLOT_INDEX + poolIndex);
    }

    public int getOpeningState() {
        return data.get(DATA_STATE);
    }

    public int getStep() {
        return data.get(DATA_STEP);
    }

    /**
     * Clamped again because the client reads zero here before the first sync arrives.
     */
    public int getTotalSteps() {
        return Math.max(1, data.get(DATA_TOTAL_STEPS));
    }

    public CacheRarity getActiveRarity() {
        return rarityByOrdinal(data.get(DATA_ACTIVE_RARITY));
    }

    /**
     * The pool getters read the four per-entry values at offsets 0 to 3; an index outside 0..29
     * yields 0. Chance is in basis points, so 2500 means 25%.
     */
    public int getChanceBasisPoints(int poolIndex) {
        return getPoolData(poolIndex, 0);
    }

    public CacheRarity getPoolRarity(int poolIndex) {
        return rarityByOrdinal(getPoolData(poolIndex, 1));
    }

    public int getPoolMinCount(int poolIndex) {
        return getPoolData(poolIndex, 2);
    }

    public int getPoolMaxCount(int poolIndex) {
        return getPoolData(poolIndex, 3);
    }

    /**
     * Keeps chance and ordinal at least 0, min at least 1, and max at least min. For example, min
     * 0 and max 0 are stored as 1 and 1, and min 3 with max 2 is stored as 3 and 3.
     */
    private void setPoolData(int poolIndex, int chanceBasisPoints, int rarityOrdinal, int minCount, int maxCount) {
        int base = DATA_POOL_START + poolIndex * DATA_PER_POOL_ENTRY;
        data.set(base, Math.max(0, chanceBasisPoints));
        data.set(base + 1, Math.max(0, rarityOrdinal));
        data.set(base + 2, Math.max(1, minCount));
        data.set(base + 3, Math.max(Math.max(1, minCount), maxCount));
    }

    private int getPoolData(int poolIndex, int offset) {
        if (poolIndex < 0 || poolIndex >= MAX_POOL_ENTRIES) {
            return 0;
        }

        return data.get(DATA_POOL_START + poolIndex * DATA_PER_POOL_ENTRY + offset);
    }

    /**
     * Any ordinal outside the enum's range maps to COMMON.
     */
    private CacheRarity rarityByOrdinal(int ordinal) {
        CacheRarity[] values = CacheRarity.values();
        if (ordinal < 0 || ordinal >= values.length) {
            return CacheRarity.COMMON;
        }

        return values[ordinal];
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /**
     * Display-only slot: the player can neither place items in it nor take them out, so only the
     * menu's own setItem calls change it.
     */
    private static final class ReadOnlySlot extends Slot {
        private ReadOnlySlot(SimpleContainer container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
