package com.melrodex.worldbosses.block;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.melrodex.worldbosses.registry.ModDimensions;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalData;
import com.melrodex.worldbosses.world.portal.WorldbreakerPortalShape;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The Worldbreaker portal. An entity standing in it is carried between the Overworld and the
 * Worldbreaker dimension at the same X/Z: to the nearest known portal there, or to a new portal
 * built on the spot when none is close.
 */
public class WorldbreakerPortalBlock extends Block implements Portal {

	public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

	/** Horizontal reach, in blocks, of the search for an existing portal at the destination. */
	private static final int SEARCH_RADIUS = 128;
	/** Ticks a survival player has to stand in the portal; creative players go at once. */
	private static final int PLAYER_WAIT_TICKS = 80;
	/** Outer size of a portal built at the destination: 2 x 3 inside plus the frame. */
	private static final int BUILT_WIDTH = 2;
	private static final int BUILT_HEIGHT = 3;

	public WorldbreakerPortalBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AXIS);
	}

	/**
	 * A portal block whose neighbour in the portal's plane is neither portal nor frame turns to
	 * air, so breaking one frame block empties the whole portal, block by block.
	 */
	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
			BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
		Direction.Axis axis = direction.getAxis();
		boolean inPlane = axis == Direction.Axis.Y || axis == state.getValue(AXIS);
		if (inPlane && !neighborState.is(this) && !neighborState.is(ModBlocks.WORLDBREAKER_BLOCK)) {
			return Blocks.AIR.defaultBlockState();
		}
		return super.updateShape(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
	}

	@Override
	protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
			InsideBlockEffectApplier effectApplier, boolean pastEdges) {
		// The entity counts the waiting time and then asks getPortalDestination where to go.
		if (entity.canUsePortal(false)) {
			entity.setAsInsidePortal(this, pos);
		}
	}

	@Override
	public int getPortalTransitionTime(ServerLevel level, Entity entity) {
		if (entity instanceof Player player) {
			return player.getAbilities().invulnerable ? 1 : PLAYER_WAIT_TICKS;
		}
		return 0;
	}

	/**
	 * Overworld and Worldbreaker lead to each other; in any other dimension the portal does
	 * nothing. Returns null when the destination level is missing.
	 */
	@Override
	public @Nullable TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
		ResourceKey<Level> targetKey;
		if (level.dimension() == Level.OVERWORLD) {
			targetKey = ModDimensions.WORLDBREAKER;
		} else if (level.dimension() == ModDimensions.WORLDBREAKER) {
			targetKey = Level.OVERWORLD;
		} else {
			return null;
		}
		ServerLevel target = level.getServer().getLevel(targetKey);
		if (target == null) {
			return null;
		}

		WorldBorder border = target.getWorldBorder();
		BlockPos wanted = border.clampToBounds(pos);
		WorldbreakerPortalData portals = WorldbreakerPortalData.get(target);
		Optional<BlockPos> arrival = portals.findClosest(target, wanted, SEARCH_RADIUS, border);
		if (arrival.isEmpty()) {
			arrival = buildPortal(target, wanted, portals);
		}
		if (arrival.isEmpty()) {
			WorldBosses.LOGGER.warn("No room for a Worldbreaker portal near {} in {}.", wanted,
					targetKey.identifier());
			return null;
		}
		BlockPos at = arrival.get();
		return new TeleportTransition(target, new Vec3(at.getX() + 0.5, at.getY(), at.getZ() + 0.5),
				Vec3.ZERO, entity.getYRot(), entity.getXRot(), TeleportTransition.PLAY_PORTAL_SOUND);
	}

	/**
	 * Builds a lit 2 x 3 portal at the X/Z of wanted and remembers it. It stands on the ground
	 * there; over an empty column (the void between sky islands) it floats at wanted's height on a
	 * small platform. Returns the new portal's bottom-left inside block.
	 */
	private static Optional<BlockPos> buildPortal(ServerLevel level, BlockPos wanted, WorldbreakerPortalData portals) {
		int x = wanted.getX();
		int z = wanted.getZ();
		int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		boolean grounded = surface > level.getMinY();
		// The frame's bottom row replaces the top ground block, or floats at the entry height.
		int base = grounded ? surface - 1 : wanted.getY();
		base = Math.max(level.getMinY(), Math.min(base, level.getMaxY() - BUILT_HEIGHT - 1));

		BlockState frame = ModBlocks.WORLDBREAKER_BLOCK.defaultBlockState();
		BlockState air = Blocks.AIR.defaultBlockState();
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int dx = -1; dx <= BUILT_WIDTH; dx++) {
			for (int dy = 0; dy <= BUILT_HEIGHT + 1; dy++) {
				boolean edge = dx == -1 || dx == BUILT_WIDTH || dy == 0 || dy == BUILT_HEIGHT + 1;
				cursor.set(x + dx, base + dy, z);
				level.setBlock(cursor, edge ? frame : air, 3);
				// Room to step out on both sides of the opening, and a floor there if none.
				if (dx >= 0 && dx < BUILT_WIDTH) {
					for (int dz = -1; dz <= 1; dz += 2) {
						cursor.set(x + dx, base + dy, z + dz);
						if (dy > 0 && dy <= BUILT_HEIGHT) {
							level.setBlock(cursor, air, 3);
						} else if (dy == 0 && !grounded) {
							level.setBlock(cursor, frame, 3);
						}
					}
				}
			}
		}

		BlockPos inside = new BlockPos(x, base + 1, z);
		Optional<WorldbreakerPortalShape> shape = WorldbreakerPortalShape.findEmptyPortalShape(level, inside,
				Direction.Axis.X);
		shape.ifPresent(built -> {
			built.createPortalBlocks(level);
			portals.add(built.bottomLeft());
		});
		return shape.map(WorldbreakerPortalShape::bottomLeft);
	}
}
