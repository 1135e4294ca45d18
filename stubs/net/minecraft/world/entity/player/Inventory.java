// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The player's 41 slots: 0-8 hotbar, 9-35 main, 36-39 armor (feet, legs, chest, head), 40 offhand.
 * add() first tops up matching stacks, then fills empty slots, hotbar first.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_ARMOR_START = 36;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;

    public final Player player;
    private final ItemStack[] slots = new ItemStack[41];
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public static int slotFor(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFFHAND -> SLOT_OFFHAND;
            default -> NOT_FOUND_INDEX;
        };
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) {
            throw new IllegalArgumentException("Invalid selected slot " + slot);
        }
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return slots[selected];
    }

    public ItemStack setSelectedItem(ItemStack stack) {
        ItemStack old = slots[selected];
        slots[selected] = stack;
        setChanged();
        return old;
    }

    /** The 36 hotbar and main slots (a live view). */
    public List<ItemStack> getNonEquipmentItems() {
        // This stub returns a read-only view, so set on it throws, unlike Minecraft, whose method
        // returns the inventory's own mutable list.
        return Collections.unmodifiableList(java.util.Arrays.asList(slots).subList(0, INVENTORY_SIZE));
    }

    @Override
    public int getContainerSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.length) {
            slots[slot] = stack == null ? ItemStack.EMPTY : stack;
            setChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : slots) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
        setChanged();
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (slots[i].isEmpty()) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    /** A main slot holding the same item and components with room left, the selected and offhand slots first. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelectedItem(), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(slots[SLOT_OFFHAND], stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (hasRemainingSpaceForItem(slots[i], stack)) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack) && existing.isStackable()
                && existing.getCount() < getMaxStackSize(existing);
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (!slots[i].isEmpty() && ItemStack.isSameItemSameComponents(stack, slots[i])) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    /**
     * Inserts as much of the stack as fits, shrinking it by what went in. True when all of it went
     * in; a creative player's inventory swallows the rest.
     */
    public boolean add(ItemStack stack) {
        return add(NOT_FOUND_INDEX, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (slot >= 0) {
            if (slots[slot].isEmpty()) {
                slots[slot] = stack.copyAndClear();
                setChanged();
                return true;
            }
            return false;
        }
        if (stack.isDamaged() || !stack.isStackable()) {
            int free = getFreeSlot();
            if (free >= 0) {
                slots[free] = stack.copyAndClear();
                setChanged();
                return true;
            }
        } else {
            int before;
            do {
                before = stack.getCount();
                stack.setCount(addResource(stack));
            } while (!stack.isEmpty() && stack.getCount() < before);
            if (stack.isEmpty()) {
                return true;
            }
        }
        if (player != null && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return false;
    }

    /** Puts what fits into one slot (an existing stack or a free slot); returns what is left. */
    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == NOT_FOUND_INDEX) {
            slot = getFreeSlot();
        }
        if (slot == NOT_FOUND_INDEX) {
            return stack.getCount();
        }
        ItemStack existing = slots[slot];
        int count = stack.getCount();
        if (existing.isEmpty()) {
            existing = stack.copyWithCount(0);
            slots[slot] = existing;
        }
        int room = getMaxStackSize(existing) - existing.getCount();
        int moved = Math.min(count, room);
        if (moved > 0) {
            existing.grow(moved);
            setChanged();
        }
        return count - moved;
    }

    /** Adds the stack, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty() && player != null) {
            player.drop(stack, false);
        }
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack existing : slots) {
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(TagKey<Item> tag) {
        return contains(stack -> stack.is(tag));
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (ItemStack existing : slots) {
            if (!existing.isEmpty() && predicate.test(existing)) {
                return true;
            }
        }
        return false;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == stack) {
                slots[i] = ItemStack.EMPTY;
                setChanged();
                return;
            }
        }
    }

    /** Drops every stack in front of the player and empties the inventory. */
    public void dropAll() {
        for (int i = 0; i < slots.length; i++) {
            if (!slots[i].isEmpty()) {
                player.drop(slots[i], true);
                slots[i] = ItemStack.EMPTY;
            }
        }
        setChanged();
    }

    /** Removes up to max matching items (all when max is -1) and returns how many matched. */
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, int max) {
        int found = 0;
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = slots[i];
            if (stack.isEmpty() || !predicate.test(stack)) {
                continue;
            }
            if (max == 0) {
                found += stack.getCount();
                continue;
            }
            int take = max < 0 ? stack.getCount() : Math.min(max - found, stack.getCount());
            found += take;
            stack.shrink(take);
            if (stack.isEmpty()) {
                slots[i] = ItemStack.EMPTY;
            }
            setChanged();
            if (max > 0 && found >= max) {
                break;
            }
        }
        return found;
    }

    /** Copies all slots and the selection from another inventory. */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < slots.length; i++) {
            slots[i] = other.getItem(i).copy();
        }
        this.selected = other.selected;
        setChanged();
    }

    public List<ItemStack> allItems() {
        List<ItemStack> all = new ArrayList<>();
        Collections.addAll(all, slots);
        return all;
    }
}
