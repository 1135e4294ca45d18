// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A container backed by a plain list of stacks. */
public class SimpleContainer implements Container {
    private final int size;
    private final List<ItemStack> items;
    private final List<Runnable> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        this.size = size;
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            this.items.add(ItemStack.EMPTY);
        }
    }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int i = 0; i < stacks.length; i++) {
            this.items.set(i, stacks[i]);
        }
    }

    /** Runs on every setChanged. */
    public void addListener(Runnable listener) {
        this.listeners.add(listener);
    }

    @Override
    public int getContainerSize() {
        return this.size;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < this.size ? this.items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // A null stack is stored as the empty stack here; in Minecraft the slot list is a non-null
        // list, and a null stack is refused there rather than turned into the empty stack.
        ItemStack value = stack == null ? ItemStack.EMPTY : stack;
        this.items.set(slot, value);
        if (!value.isEmpty() && value.getCount() > getMaxStackSize(value)) {
            value.setCount(getMaxStackSize(value));
        }
        setChanged();
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        this.items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    /** Merges the stack into matching stacks, then empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.copy();
        for (int i = 0; i < this.size && !rest.isEmpty(); i++) {
            ItemStack here = this.items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, rest)) {
                int move = Math.min(rest.getCount(), getMaxStackSize(here) - here.getCount());
                if (move > 0) {
                    here.grow(move);
                    rest.shrink(move);
                }
            }
        }
        for (int i = 0; i < this.size && !rest.isEmpty(); i++) {
            if (this.items.get(i).isEmpty()) {
                int move = Math.min(rest.getCount(), getMaxStackSize(rest));
                this.items.set(i, rest.split(move));
            }
        }
        setChanged();
        return rest;
    }

    public List<ItemStack> getItems() {
        return this.items;
    }

    @Override
    public void setChanged() {
        for (Runnable listener : this.listeners) {
            listener.run();
        }
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < this.size; i++) {
            this.items.set(i, ItemStack.EMPTY);
        }
        setChanged();
    }
}
