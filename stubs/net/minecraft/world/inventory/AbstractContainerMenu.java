// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots over containers plus int data slots. broadcastChanges tells the listeners (the
 * host's client copy) what changed since the last call.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndexes = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (this.menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return this.menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = this.slots.size();
        this.slots.add(slot);
        this.lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            this.dataSources.add(data);
            this.dataIndexes.add(i);
            this.lastData.add(0);
        }
    }

    public Slot getSlot(int index) {
        return this.slots.get(index);
    }

    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : this.slots) {
            items.add(slot.getItem());
        }
        return items;
    }

    public int getDataCount() {
        return this.dataSources.size();
    }

    public int getData(int index) {
        return this.dataSources.get(index).get(this.dataIndexes.get(index));
    }

    /** Client side: a data value received from the server. */
    public void setData(int index, int value) {
        this.dataSources.get(index).set(this.dataIndexes.get(index), value);
    }

    /** Client side: a slot content received from the server. */
    public void setItem(int slotIndex, int stateId, ItemStack stack) {
        getSlot(slotIndex).set(stack);
    }

    /** Adds a listener and sends it the full current state. */
    public void addSlotListener(ContainerListener listener) {
        // Minecraft adds the listener and then calls broadcastChanges, which sends only what
        // differs from the remembered state; this stub resends every slot and data value to the
        // new listener.
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
        for (int i = 0; i < this.slots.size(); i++) {
            ItemStack stack = this.slots.get(i).getItem().copy();
            this.lastSlots.set(i, stack);
            listener.slotChanged(this, i, stack.copy());
        }
        for (int i = 0; i < this.dataSources.size(); i++) {
            int value = getData(i);
            this.lastData.set(i, value);
            listener.dataChanged(this, i, value);
        }
    }

    public void removeSlotListener(ContainerListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Only slots and data values are compared in this stub; Minecraft's version also keeps the
     * cursor's carried stack and its remote copies of slots in step.
     */
    public void broadcastChanges() {
        for (int i = 0; i < this.slots.size(); i++) {
            ItemStack current = this.slots.get(i).getItem();
            if (!ItemStack.matches(this.lastSlots.get(i), current)) {
                ItemStack copy = current.copy();
                this.lastSlots.set(i, copy);
                for (ContainerListener listener : this.listeners) {
                    listener.slotChanged(this, i, copy.copy());
                }
            }
        }
        for (int i = 0; i < this.dataSources.size(); i++) {
            int value = getData(i);
            if (value != this.lastData.get(i)) {
                this.lastData.set(i, value);
                for (ContainerListener listener : this.listeners) {
                    listener.dataChanged(this, i, value);
                }
            }
        }
    }

    public abstract ItemStack quickMoveStack(Player player, int slotIndex);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int buttonId) {
        return false;
    }

    /** Called when the menu closes; an item still held on the cursor goes back to the player. */
    public void removed(Player player) {
        if (!this.carried.isEmpty()) {
            ItemStack stack = this.carried;
            this.carried = ItemStack.EMPTY;
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false, Prediction.SERVER_ONLY);
            }
        }
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack == null ? ItemStack.EMPTY : stack;
    }

    /** A click on a slot: PICKUP with button 0 (whole stack) or 1 (half / one), or QUICK_MOVE. */
    public void clicked(int slotIndex, int button, ClickType clickType, Player player) {
        // Minecraft treats slot index -999, a click outside the window, as dropping the carried
        // stack, and also handles more click types; here any index out of range does nothing, and
        // ClickType has only PICKUP and QUICK_MOVE.
        if (slotIndex < 0 || slotIndex >= this.slots.size()) {
            return;
        }
        Slot slot = this.slots.get(slotIndex);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            // Repeats while the slot keeps the same item and something moves each time.
            ItemStack moved = quickMoveStack(player, slotIndex);
            // Minecraft repeats quickMoveStack with no cap; this stub stops after at most 65
            // calls.
            for (int guard = 0; guard < 64 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); guard++) {
                moved = quickMoveStack(player, slotIndex);
            }
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (this.carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                this.carried = slot.remove(amount);
                slot.onTake(player, this.carried);
            }
        } else if (slot.mayPlace(this.carried)) {
            if (inSlot.isEmpty()) {
                int amount = Math.min(button == 0 ? this.carried.getCount() : 1, slot.getMaxStackSize(this.carried));
                slot.set(this.carried.split(amount));
            } else if (ItemStack.isSameItemSameComponents(inSlot, this.carried)) {
                int room = slot.getMaxStackSize(inSlot) - inSlot.getCount();
                int amount = Math.min(room, button == 0 ? this.carried.getCount() : 1);
                if (amount > 0) {
                    this.carried.shrink(amount);
                    inSlot.grow(amount);
                    slot.setChanged();
                }
            } else if (slot.mayPickup(player) && this.carried.getCount() <= slot.getMaxStackSize(this.carried)) {
                ItemStack previous = inSlot;
                slot.set(this.carried);
                this.carried = previous;
            }
        } else if (!inSlot.isEmpty() && slot.mayPickup(player) && ItemStack.isSameItemSameComponents(inSlot, this.carried)) {
            int amount = Math.min(inSlot.getCount(), this.carried.getMaxStackSize() - this.carried.getCount());
            if (amount > 0) {
                this.carried.grow(slot.remove(amount).getCount());
            }
        }
    }

    /**
     * Moves the stack into slots start..end-1 (from the end when reverse): first onto stacks of the
     * same item, then into empty slots that accept it. The stack is shrunk by what moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = this.slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int room = slot.getMaxStackSize(here) - here.getCount();
                    int amount = Math.min(room, stack.getCount());
                    if (amount > 0) {
                        here.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = this.slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                slot.set(stack.split(amount));
                moved = true;
            }
        }
        return moved;
    }
}
