/*
 * Lights a Worldbreaker portal when the item is used on a block in the Overworld or the
 * Worldbreaker dimension. It looks for an empty frame next to the clicked face and, if one is
 * found, fills it with portal blocks on the server. The server also records the portal's
 * bottom-left corner in WorldbreakerPortalData, plays effects and grants the portal advancement.
 * One item is consumed on success, and a failure sends the player a red overlay reason.
 */
package com.melrodex.worldbosses.item;

import com.melrodex.worldbosses.registry.ModDimensions;
import com.melrodex.worldbosses.server.ModAdvancements;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalData;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalShape;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public class WorldbreakerIgniterItem extends Item {
    public WorldbreakerIgniterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        // The search starts from the block in front of the clicked face, where portal blocks would
        // go, not from the clicked frame block.
        BlockPos target = context.getClickedPos().relative(context.getClickedFace());
        boolean dimensionAllowed = level.dimension() == Level.OVERWORLD
                || level.dimension() == ModDimensions.WORLDBREAKER;
        // The frame axis is the one at right angles to where the player faces. Example: facing
        // north, clockwise gives east, so the X axis is searched. In a disallowed dimension no
        // search happens.
        Optional<WorldbreakerPortalShape> shape = dimensionAllowed
                ? WorldbreakerPortalShape.findEmptyPortalShape(
                        level,
                        target,
                        context.getHorizontalDirection().getClockWise().getAxis()
                )
                : Optional.empty();
        if (shape.isEmpty()) {
            // The reason is sent only from the server and only when a player exists. It
            // distinguishes a missing frame from the wrong dimension.
            if (player != null && !level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable(dimensionAllowed
                                ? "message.worldbosses.worldbreaker_igniter.no_frame"
                                : "message.worldbosses.worldbreaker_igniter.wrong_dimension")
                        .withStyle(ChatFormatting.RED));
            }
            // FAIL is returned on both sides and nothing is consumed.
            return InteractionResult.FAIL;
        }

        if (level instanceof ServerLevel serverLevel) {
            shape.get().createPortalBlocks(serverLevel);
            // Only the bottom-left corner is stored, so the saved data identifies each portal by
            // that one position.
            WorldbreakerPortalData.get(serverLevel).add(shape.get().bottomLeft());
            serverLevel.playSound(null, target, SoundEvents.END_PORTAL_SPAWN,
                    SoundSource.BLOCKS, 0.8F, 1.2F);
            serverLevel.gameEvent(player, GameEvent.BLOCK_PLACE, target);
            if (player instanceof ServerPlayer serverPlayer) {
                ModAdvancements.grant(serverPlayer, "worldbosses:worldbreaker_portal");
            }
        }
        // This runs on both client and server after a frame was found, taking one item from the
        // stack in hand.
        context.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }
}
