// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The smithing table: a right-click opens its SmithingMenu (on the server). */
public class SmithingTableBlock extends Block {
    public static final MapCodec<SmithingTableBlock> CODEC = simpleCodec(SmithingTableBlock::new);
    private static final Component TITLE = Component.translatableWithFallback("container.upgrade", "Upgrade Gear");

    public SmithingTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<SmithingTableBlock> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide()) {
            // Unlike Minecraft, no interaction statistic is awarded, and the menu provider is
            // built inline rather than taken from the block's getMenuProvider.
            player.openMenu(new MenuProvider() {
                @Override
                public Component getDisplayName() {
                    return TITLE;
                }

                @Override
                public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player opener) {
                    return new SmithingMenu(containerId, playerInventory, level, pos);
                }
            });
        }
        return InteractionResult.SUCCESS;
    }
}
