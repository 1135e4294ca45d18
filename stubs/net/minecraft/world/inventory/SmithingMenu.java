// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The smithing table's menu: slots 0 template, 1 base, 2 addition, 3 result, then the player's
 * main inventory (4-30) and hotbar (31-39). On the server the result is the first smithing recipe
 * of the server's RecipeManager that matches the inputs, found again whenever they change; taking
 * it uses one of each input. The client's copy shows what the server sends.
 */
public class SmithingMenu extends AbstractContainerMenu {
    public static final int TEMPLATE_SLOT = 0;
    public static final int BASE_SLOT = 1;
    public static final int ADDITION_SLOT = 2;
    public static final int RESULT_SLOT = 3;
    private final SimpleContainer inputs = new SimpleContainer(3);
    private final SimpleContainer result = new SimpleContainer(1);
    private final Level level;
    private final BlockPos pos;

    /** The client's copy (no level: it finds no recipe). */
    public SmithingMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, null, BlockPos.ZERO);
    }

    public SmithingMenu(int containerId, Inventory playerInventory, Level level, BlockPos pos) {
        super(MenuType.SMITHING, containerId);
        this.level = level;
        this.pos = pos.immutable();
        for (int i = 0; i < 3; i++) addSlot(new Slot(inputs, i, 20 + i * 18, 47));
        addSlot(new Slot(result, 0, 116, 47) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                for (int i = 0; i < 3; i++) inputs.removeItem(i, 1);
                super.onTake(player, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(playerInventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(playerInventory, column, 8 + column * 18, 142));
        inputs.addListener(this::createResult);
    }

    /** Server side: the result slot takes what the matching recipe assembles from the inputs, else empties. */
    private void createResult() {
        MinecraftServer server = level == null ? null : level.getServer();
        if (server == null) return;
        SmithingRecipeInput input = new SmithingRecipeInput(inputs.getItem(0), inputs.getItem(1), inputs.getItem(2));
        result.setItem(0, server.getRecipeManager().getRecipeFor(RecipeType.SMITHING, input, level)
                .map(holder -> holder.value().assemble(input, level.registryAccess()))
                .orElse(ItemStack.EMPTY));
    }

    /** The result goes to the inventory (using the inputs); an input to the inventory; an inventory item to the first input slot that takes it. */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean done = slotIndex <= RESULT_SLOT ? moveItemStackTo(stack, 4, slots.size(), true) : moveItemStackTo(stack, 0, 3, false);
        if (!done) return ItemStack.EMPTY;
        if (slotIndex == RESULT_SLOT) slot.onTake(player, moved);
        else if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return moved;
    }

    /** While the table stands there and the player is within 8 blocks of it. */
    @Override
    public boolean stillValid(Player player) {
        return level == null || level.getBlockState(pos).is(Blocks.SMITHING_TABLE)
                && player.distanceToSqr(pos.getCenter()) <= 64.0;
    }

    /** Closing on the server gives the inputs back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (level == null) return;
        for (int i = 0; i < 3; i++) {
            ItemStack stack = inputs.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false, Prediction.SERVER_ONLY);
        }
    }
}
