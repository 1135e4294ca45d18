// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Placing a block from an item: the clicked block itself when it can be replaced, else the block
 * in front of the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos placePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.hitResult());
        Level level = context.getLevel();
        this.replaceClicked = level.getBlockState(context.getClickedPos()).canBeReplaced();
        this.placePos = this.replaceClicked ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return this.placePos;
    }

    public boolean replacingClickedOnBlock() {
        return this.replaceClicked;
    }

    public boolean canPlace() {
        return getLevel().getBlockState(this.placePos).canBeReplaced();
    }

    public Player getPlayerOrNull() {
        return getPlayer();
    }
}
