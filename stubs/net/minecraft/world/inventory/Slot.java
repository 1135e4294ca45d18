// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One container slot shown in a menu at (x, y). */
public class Slot {
    public final Container container;
    private final int slot;
    /** Position in the menu's slot list, set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /**
     * In this stub, mayPlace asks the container's canPlaceItem for this slot; Minecraft's own Slot
     * accepts any stack here and leaves placement checks to subclasses.
     */
    public boolean mayPlace(ItemStack stack) {
        return this.container.canPlaceItem(this.slot, stack);
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public ItemStack getItem() {
        return this.container.getItem(this.slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        this.container.setItem(this.slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        this.container.setChanged();
    }

    public int getMaxStackSize() {
        return this.container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return this.container.removeItem(this.slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    public int getContainerSlot() {
        return this.slot;
    }

    public boolean isActive() {
        return true;
    }
}
