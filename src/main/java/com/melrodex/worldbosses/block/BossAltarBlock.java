package com.melrodex.worldbosses.block;

import com.melrodex.worldbosses.block.entity.BossAltarBlockEntity;
import com.melrodex.worldbosses.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Boss altar of the Worldbreaker realm. Right-clicking it with its sigil starts the summoning
 * ritual in the altar's block entity; any other click explains what the altar wants.
 */
public class BossAltarBlock extends Block implements EntityBlock {

	private final AltarKind kind;

	public BossAltarBlock(BlockBehaviour.Properties properties, AltarKind kind) {
		super(properties);
		this.kind = kind;
	}

	/** Which boss this altar summons and which sigil it takes. */
	public AltarKind kind() {
		return kind;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BossAltarBlockEntity(pos, state);
	}

	/**
	 * Only the server ticks the altar; the client has no ritual state to advance.
	 */
	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
			BlockEntityType<T> type) {
		if (level.isClientSide() || type != ModBlockEntities.BOSS_ALTAR) {
			return null;
		}
		return (tickLevel, pos, tickState, blockEntity) -> BossAltarBlockEntity.serverTick(
				(ServerLevel) tickLevel, pos, tickState, (BossAltarBlockEntity) blockEntity);
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hitResult) {
		// Anything but the sigil falls through to useWithoutItem, which explains the altar.
		if (!stack.is(kind.offering())) {
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		}
		// The sigil is eaten only when the altar accepts it; a refused offering keeps the item.
		if (level instanceof ServerLevel serverLevel
				&& level.getBlockEntity(pos) instanceof BossAltarBlockEntity altar
				&& altar.tryOffer(serverLevel, player)) {
			stack.consume(1, player);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hitResult) {
		// The hint is sent from the server only, so it shows once.
		if (!level.isClientSide() && level.getBlockEntity(pos) instanceof BossAltarBlockEntity altar) {
			altar.explain(player);
		}
		return InteractionResult.SUCCESS;
	}
}
