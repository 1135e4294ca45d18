/*
 * Menu with one shrine ritual slot plus the player's inventory; placing an accepted item and
 * pressing start asks BossSummonManager to begin the matching boss ritual. The inner container
 * remembers the level, position and shrine type, and both the slot and shift-click check the
 * shrine type before taking an item. Pressing start and closing the menu both run
 * handleRitualClose. It starts the ritual at most once and consumes one item on success outside
 * creative mode. Every path ends by handing whatever is left in the slot back to the player.
 */
package com.melrodex.worldbosses.menu;

import com.melrodex.worldbosses.registry.ModItems;
import com.melrodex.worldbosses.registry.ModMenus;
import com.melrodex.worldbosses.server.BossSummonManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ShrineRitualMenu extends AbstractContainerMenu {
    /**
     * Button id the client sends with the start request; clickMenuButton compares against it.
     */
    public static final int RITUAL_SLOT_INDEX = 0;
    public static final int START_RITUAL_BUTTON_ID = 0;

    public static final int SCREEN_WIDTH = 220;
    public static final int SCREEN_HEIGHT = 270;
    public static final int RITUAL_SLOT_X = 102;
    public static final int RITUAL_SLOT_Y = 50;
    public static final int PLAYER_INVENTORY_X = 29;
    public static final int PLAYER_INVENTORY_Y = 179;
    public static final int HOTBAR_Y = 237;

    private final ShrineRitualContainer ritualContainer;
    private boolean handled;

    /**
     * Client-side menu with no level and the shrine type the server sent; closing it only returns
     * items, and a ritual never starts from it.
     */
    public ShrineRitualMenu(int syncId, Inventory playerInventory, ShrineRitualType shrineType) {
        this(syncId, playerInventory, new ShrineRitualContainer(null, BlockPos.ZERO, shrineType));
    }

    /**
     * Server-side constructor. Having a level here is what later allows a ritual to start.
     */
    public ShrineRitualMenu(int syncId, Inventory playerInventory, ServerLevel level, BlockPos shrinePos, ShrineRitualType shrineType) {
        this(syncId, playerInventory, new ShrineRitualContainer(level, shrinePos, shrineType));
    }

    private ShrineRitualMenu(int syncId, Inventory playerInventory, ShrineRitualContainer ritualContainer) {
        super(ModMenus.SHRINE_RITUAL, syncId);
        this.ritualContainer = ritualContainer;

        // Menu slot order: 0 is the ritual slot, 1 to 27 the main inventory and 28 to 36 the
        // hotbar. quickMoveStack depends on this order.
        this.addSlot(new RitualSlot(ritualContainer, RITUAL_SLOT_INDEX, RITUAL_SLOT_X, RITUAL_SLOT_Y));

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Inventory indices 9 to 35 form the main rows. For example, row 1, column 4 is
                // index 4 + 9 + 9 = 22, placed at x 29 + 72 = 101 and y 179 + 18 = 197.
                this.addSlot(new Slot(playerInventory, column + row * 9 + 9, PLAYER_INVENTORY_X + column * 18, PLAYER_INVENTORY_Y + row * 18));
            }
        }

        for (int column = 0; column < 9; ++column) {
            // The hotbar uses inventory indices 0 to 8 on its own row.
            this.addSlot(new Slot(playerInventory, column, PLAYER_INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    public ItemStack getRitualStack() {
        return this.ritualContainer.getItem(RITUAL_SLOT_INDEX);
    }

    public ShrineRitualType getShrineType() {
        return this.ritualContainer.shrineType;
    }

    /**
     * Shift-click from the ritual slot sends the stack to any player slot, trying from the end
     * (the hotbar) first. From a player slot, the stack goes into the ritual slot only if this
     * shrine accepts it. Returns a copy of the stack as it was, or EMPTY when nothing moved.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack empty = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);

        if (slot == null || !slot.hasItem()) {
            return empty;
        }

        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();

        if (slotIndex == RITUAL_SLOT_INDEX) {
            if (!this.moveItemStackTo(original, 1, this.slots.size(), true)) {
                return empty;
            }
        } else {
            if (slotIndex < 1 || !this.ritualContainer.canPlaceRitualItem(original)) {
                return empty;
            }

            if (!this.moveItemStackTo(original, RITUAL_SLOT_INDEX, RITUAL_SLOT_INDEX + 1, false)) {
                return empty;
            }
        }

        // moveItemStackTo shrinks original in place, so an empty result means everything moved and
        // the slot is cleared.
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu is never closed for distance or for a missing shrine block; closing is left to
        // the player.
        return true;
    }

    @Override
    public void removed(Player player) {
        // Normal removal runs first. The ritual slot is then emptied into the player's inventory,
        // or dropped, so the ritual item is not lost when the screen closes.
        super.removed(player);
        this.handleRitualClose(player, false);
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // Returning true marks the click as handled; any other button id is ignored.
        if (buttonId == START_RITUAL_BUTTON_ID) {
            this.handleRitualClose(player, true);
            return true;
        }

        return false;
    }

    private void handleRitualClose(Player player, boolean startRequested) {
        // Both the button and removed() lead here. The flag makes sure the ritual starts only once,
        // so pressing start and then closing does not start twice; later calls only return items.
        if (this.handled) {
            this.ritualContainer.returnAll(player);
            return;
        }

        this.handled = true;

        // With no server player or no level, as in the client-side menu, nothing starts and the
        // item just goes back.
        if (!(player instanceof ServerPlayer serverPlayer) || this.ritualContainer.level == null) {
            this.ritualContainer.returnAll(player);
            return;
        }

        ItemStack ritualStack = this.ritualContainer.getItem(RITUAL_SLOT_INDEX);
        // A ritual is tried only on a start request with an item in the slot. The item, not the
        // shrine type, decides which boss; an item matching none of the checks leaves
        // ritualStarted false.
        if (startRequested && !ritualStack.isEmpty()) {
            boolean ritualStarted = false;

            if (ritualStack.is(ModItems.VERDANT_HEART)) {
                ritualStarted = BossSummonManager.startSylvaronRitual(this.ritualContainer.level, this.ritualContainer.shrinePos, serverPlayer);
            } else if (ritualStack.is(ModItems.STORM_SIGIL)) {
                ritualStarted = BossSummonManager.startAureonRitual(this.ritualContainer.level, this.ritualContainer.shrinePos, serverPlayer);
            } else if (ritualStack.is(ModItems.SUNKEN_SCARAB)) {
                ritualStarted = BossSummonManager.startNekhrazRitual(this.ritualContainer.level, this.ritualContainer.shrinePos, serverPlayer);
            } else if (ritualStack.is(ModItems.MOLTEN_WAR_CORE)) {
                ritualStarted = BossSummonManager.startVarkhulRitual(this.ritualContainer.level, this.ritualContainer.shrinePos, serverPlayer);
            } else if (ritualStack.is(ModItems.ECLIPSE_SOULSTONE)) {
                ritualStarted = BossSummonManager.startMorvathRitual(this.ritualContainer.level, this.ritualContainer.shrinePos, serverPlayer);
            } else if (ritualStack.is(ModItems.SHATTERED_VOID_CROWN)) {
                ritualStarted = BossSummonManager.startElyndraRitual(this.ritualContainer.level, this.ritualContainer.shrinePos, serverPlayer);
            } else if (ritualStack.is(ModItems.PRIMORDIAL_KEYSTONE)) {
                ritualStarted = BossSummonManager.startAstraelRitual(this.ritualContainer.level, this.ritualContainer.shrinePos, serverPlayer);
            }

            // One item is consumed only when the ritual actually started and the player is not in
            // creative mode. A stack of 3 keeps 2, which are returned below.
            if (ritualStarted && !serverPlayer.getAbilities().instabuild) {
                this.ritualContainer.removeItem(RITUAL_SLOT_INDEX, 1);
            }

            this.ritualContainer.returnAll(serverPlayer);
            return;
        }

        // Closing without pressing start just hands the item back.
        this.ritualContainer.returnAll(player);
    }

    private static final class RitualSlot extends Slot {
        private final ShrineRitualContainer ritualContainer;

        private RitualSlot(ShrineRitualContainer ritualContainer, int index, int x, int y) {
            super(ritualContainer, index, x, y);
            this.ritualContainer = ritualContainer;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Placing an item is limited to what the shrine type accepts; taking it out is not
            // restricted.
            return this.ritualContainer.canPlaceRitualItem(stack);
        }
    }

    private static final class ShrineRitualContainer extends SimpleContainer {
        private final ServerLevel level;
        private final BlockPos shrinePos;
        private final ShrineRitualType shrineType;

        private ShrineRitualContainer(ServerLevel level, BlockPos shrinePos, ShrineRitualType shrineType) {
            super(1);
            this.level = level;
            // Stores the immutable form so that a mutable position passed in cannot shift later.
            this.shrinePos = shrinePos.immutable();
            this.shrineType = shrineType;
        }

        private boolean canPlaceRitualItem(ItemStack stack) {
            return this.shrineType.accepts(stack);
        }

        /**
         * Empties each slot before handing its stack over, so the stack does not also stay in the
         * container. Whatever the inventory cannot take is dropped at the player.
         */
        private void returnAll(Player player) {
            for (int slot = 0; slot < this.getContainerSize(); ++slot) {
                ItemStack stack = this.getItem(slot);
                if (stack.isEmpty()) {
                    continue;
                }

                this.setItem(slot, ItemStack.EMPTY);
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false, Prediction.SERVER_ONLY);
                }
            }
        }
    }
}
