package com.melrodex.worldbosses.world.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Grows a simple tree (a straight trunk under a rounded crown) where the block below the origin
 * is one of the given ground blocks. The realm's own grass and soil are not dirt, so vanilla tree
 * features would refuse them; this one takes whatever ground the config names.
 */
public record TreeOnGroundFeature(BlockState trunk, BlockState leaves, List<BlockState> ground,
		int minHeight, int maxHeight, int crownRadius) implements Feature {

	public static final MapCodec<TreeOnGroundFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			BlockState.CODEC.fieldOf("trunk").forGetter(TreeOnGroundFeature::trunk),
			BlockState.CODEC.fieldOf("leaves").forGetter(TreeOnGroundFeature::leaves),
			BlockState.CODEC.listOf().fieldOf("ground").forGetter(TreeOnGroundFeature::ground),
			Codec.intRange(2, 24).fieldOf("min_height").forGetter(TreeOnGroundFeature::minHeight),
			Codec.intRange(2, 24).fieldOf("max_height").forGetter(TreeOnGroundFeature::maxHeight),
			Codec.intRange(1, 4).optionalFieldOf("crown_radius", 2).forGetter(TreeOnGroundFeature::crownRadius)
	).apply(i, TreeOnGroundFeature::new));

	public MapCodec<TreeOnGroundFeature> codec() {
		return CODEC;
	}

	@Override
	public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
		if (!isGround(level.getBlockState(origin.below()))) {
			return false;
		}
		// A max below the min counts as the min.
		int height = minHeight + random.nextInt(Math.max(0, maxHeight - minHeight) + 1);
		if (origin.getY() + height + 2 > level.getMaxY()) {
			return false;
		}
		// The whole trunk column must be free.
		for (int dy = 0; dy < height; dy++) {
			if (!level.getBlockState(origin.above(dy)).isAir()) {
				return false;
			}
		}

		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		int top = origin.getY() + height;
		// Crown layers from two below the trunk's top to one above it; the upper two are narrower.
		for (int y = top - 2; y <= top + 1; y++) {
			int layer = y - top;
			int radius = layer >= 0 ? crownRadius - 1 : crownRadius;
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					boolean corner = radius > 0 && Math.abs(dx) == radius && Math.abs(dz) == radius;
					// Corners are cut off in the upper layers and at random below, rounding the crown.
					if (corner && (layer >= 0 || random.nextBoolean())) {
						continue;
					}
					pos.set(origin.getX() + dx, y, origin.getZ() + dz);
					if (level.getBlockState(pos).isAir()) {
						// Leaves count their distance to the trunk so they do not decay.
						int distance = Math.abs(dx) + Math.abs(dz) + Math.max(0, y - (top - 1));
						level.setBlock(pos, leafState(distance), 2);
					}
				}
			}
		}
		for (int dy = 0; dy < height; dy++) {
			level.setBlock(origin.above(dy), trunk, 2);
		}
		return true;
	}

	private boolean isGround(BlockState state) {
		for (BlockState block : ground) {
			if (state.is(block.getBlock())) {
				return true;
			}
		}
		return false;
	}

	private BlockState leafState(int distance) {
		if (!leaves.hasProperty(LeavesBlock.DISTANCE)) {
			return leaves;
		}
		return leaves.setValue(LeavesBlock.DISTANCE, Math.max(1, Math.min(7, distance)));
	}
}
