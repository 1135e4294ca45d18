package com.melrodex.worldbosses.world.portal;

import com.melrodex.worldbosses.block.WorldbreakerPortalBlock;
import com.melrodex.worldbosses.registry.ModBlocks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An empty, upright rectangle framed by Worldbreaker blocks: 2 to 21 wide and 3 to 21 tall inside.
 * The corners of the frame are not needed.
 */
public final class WorldbreakerPortalShape {
	public static final int MIN_WIDTH = 2;
	public static final int MAX_WIDTH = 21;
	public static final int MIN_HEIGHT = 3;
	public static final int MAX_HEIGHT = 21;

	private final Direction.Axis axis;
	/** Lowest inside block at the frame's left end (the west or north end). */
	private final BlockPos bottomLeft;
	private final int width;
	private final int height;

	private WorldbreakerPortalShape(Direction.Axis axis, BlockPos bottomLeft, int width, int height) {
		this.axis = axis;
		this.bottomLeft = bottomLeft;
		this.width = width;
		this.height = height;
	}

	/**
	 * Finds the empty frame around pos. The preferred axis is tried first, then the other
	 * horizontal axis, so a frame is found whichever way the player looks at it.
	 */
	public static Optional<WorldbreakerPortalShape> findEmptyPortalShape(Level level, BlockPos pos,
			Direction.Axis preferredAxis) {
		Optional<WorldbreakerPortalShape> shape = find(level, pos, preferredAxis);
		if (shape.isPresent()) {
			return shape;
		}
		return find(level, pos, preferredAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
	}

	private static Optional<WorldbreakerPortalShape> find(Level level, BlockPos pos, Direction.Axis axis) {
		if (!isEmpty(level.getBlockState(pos))) {
			return Optional.empty();
		}
		Direction right = rightOf(axis);
		Direction left = right.getOpposite();

		// Down to the frame's floor.
		BlockPos.MutableBlockPos cursor = pos.mutable();
		for (int steps = 0; isEmpty(level.getBlockState(cursor.below())); steps++) {
			if (steps >= MAX_HEIGHT) {
				return Optional.empty();
			}
			cursor.move(Direction.DOWN);
		}
		if (!isFrame(level.getBlockState(cursor.below()))) {
			return Optional.empty();
		}

		// Left along the floor to the frame's side.
		for (int steps = 0; !isFrame(level.getBlockState(cursor.relative(left))); steps++) {
			BlockPos next = cursor.relative(left);
			if (steps >= MAX_WIDTH || !isEmpty(level.getBlockState(next))
					|| !isFrame(level.getBlockState(next.below()))) {
				return Optional.empty();
			}
			cursor.move(left);
		}
		BlockPos bottomLeft = cursor.immutable();

		// Width: empty cells on a frame floor up to the right side of the frame.
		int width = 0;
		while (!isFrame(level.getBlockState(bottomLeft.relative(right, width)))) {
			BlockPos cell = bottomLeft.relative(right, width);
			if (width >= MAX_WIDTH || !isEmpty(level.getBlockState(cell))
					|| !isFrame(level.getBlockState(cell.below()))) {
				return Optional.empty();
			}
			width++;
		}
		if (width < MIN_WIDTH) {
			return Optional.empty();
		}

		// Height: rows of empty cells between the two sides, up to a row that is all frame.
		int height = 0;
		while (true) {
			if (height > MAX_HEIGHT) {
				return Optional.empty();
			}
			int frameCells = 0;
			int emptyCells = 0;
			for (int i = 0; i < width; i++) {
				BlockState cell = level.getBlockState(bottomLeft.relative(right, i).above(height));
				if (isFrame(cell)) {
					frameCells++;
				} else if (isEmpty(cell)) {
					emptyCells++;
				}
			}
			if (frameCells == width) {
				break;
			}
			BlockPos rowStart = bottomLeft.above(height);
			if (emptyCells != width
					|| !isFrame(level.getBlockState(rowStart.relative(left)))
					|| !isFrame(level.getBlockState(rowStart.relative(right, width)))) {
				return Optional.empty();
			}
			height++;
		}
		if (height < MIN_HEIGHT) {
			return Optional.empty();
		}
		return Optional.of(new WorldbreakerPortalShape(axis, bottomLeft, width, height));
	}

	/** Fills the inside of the frame with portal blocks turned along the frame's axis. */
	public void createPortalBlocks(ServerLevel level) {
		BlockState portal = ModBlocks.WORLDBREAKER_PORTAL.defaultBlockState()
				.setValue(WorldbreakerPortalBlock.AXIS, axis);
		Direction right = rightOf(axis);
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Flag 18 = send to clients and skip shape updates, so the half-filled portal does
				// not pop its own blocks while it is being filled.
				level.setBlock(bottomLeft.relative(right, i).above(j), portal, 18);
			}
		}
	}

	public BlockPos bottomLeft() {
		return bottomLeft;
	}

	public Direction.Axis axis() {
		return axis;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/** The direction along the frame: east for an X-axis frame, south for a Z-axis frame. */
	private static Direction rightOf(Direction.Axis axis) {
		return axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
	}

	private static boolean isEmpty(BlockState state) {
		return state.isAir();
	}

	private static boolean isFrame(BlockState state) {
		return state.is(ModBlocks.WORLDBREAKER_BLOCK);
	}
}
