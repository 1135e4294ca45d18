/*
 * Places a cloud of a configured block in open air beneath overhead terrain. place rejects the
 * origin unless it is air with a non-air block 3 to maxIslandDistance blocks above. createPuffs
 * then lays out ellipses, and each column within MAX_REACH takes the tallest height any ellipse
 * gives it, roughened by hash noise. Blocks are then set upward from the origin's Y, into air
 * only.
 */
package com.melrodex.worldbosses.world.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * The codec limits maxIslandDistance to 1 through 128.
 */
public record CloudPatchFeature(BlockState state, int maxIslandDistance) implements Feature {

	public static final MapCodec<CloudPatchFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
			BlockState.CODEC.fieldOf("state").forGetter(CloudPatchFeature::state),
			Codec.intRange(1, 128).fieldOf("max_island_distance").forGetter(CloudPatchFeature::maxIslandDistance)
	).apply(i, CloudPatchFeature::new));

	/**
	 * Columns from -14 to 14 on each axis are filled, so puff area beyond that square is cut off.
	 */
	private static final int MAX_REACH = 14;

	/**
	 * Center offset and radii in blocks, plus the peak height a column at the center reaches.
	 */
	private record Puff(float x, float z, float radiusX, float radiusZ, float height) {
	}

	public MapCodec<CloudPatchFeature> codec() {
		return CODEC;
	}

	@Override
	public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
		if (!level.getBlockState(origin).isAir() || !hasIslandAbove(level, origin)) {
			return false;
		}

		List<Puff> puffs = createPuffs(random);
		// Drawn after the puffs, so the noise seed follows the same random sequence as the shape.
		long seed = random.nextLong();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		boolean placed = false;

		for (int dx = -MAX_REACH; dx <= MAX_REACH; dx++) {
			for (int dz = -MAX_REACH; dz <= MAX_REACH; dz++) {
				// Shifts each column's ellipse edge by up to 0.175, which roughens the outline.
				double jitter = (hash(seed, dx, dz) - 0.5) * 0.35;
				double top = 0.0;
				for (Puff puff : puffs) {
					double nx = (dx - puff.x()) / puff.radiusX();
					double nz = (dz - puff.z()) / puff.radiusZ();
					// A positive value means the column lies inside this puff's roughened ellipse.
					double inside = 1.0 - (nx * nx + nz * nz) - jitter;
					if (inside > 0.0) {
						// Full height is reached once inside is 0.625. For puff height 3 and
						// inside 0.25, sqrt(0.4) × 3 ≈ 1.9, which rounds up to 2 blocks.
						top = Math.max(top, puff.height() * Math.sqrt(Math.min(1.0, inside * 1.6)));
					}
				}

				int height = (int) Math.ceil(top);
				// Columns at least 3 high extend one block below the origin about 40% of the time.
				int bottom = height >= 3 && hash(seed + 1, dx, dz) > 0.6 ? -1 : 0;
				for (int dy = bottom; dy < height; dy++) {
					pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
					if (level.getBlockState(pos).isAir()) {
						// Flag 2 sends the change to clients without neighbour updates, and only
						// air is replaced.
						level.setBlock(pos, this.state, 2);
						placed = true;
					}
				}
			}
		}
		return placed;
	}

	/** Picks one of three cloud shapes at random. */
	private static List<Puff> createPuffs(RandomSource random) {
		List<Puff> puffs = new ArrayList<>();
		float kind = random.nextFloat();
		// The odds are 45% bank, 40% blob and 15% cluster.
		if (kind < 0.45F) {
			// Elongated bank: a row of overlapping puffs.
			boolean alongX = random.nextBoolean();
			int n = 1 + random.nextInt(2);
			for (int i = 0; i < n; i++) {
				float length = 3.0F + random.nextFloat() * 4.0F;
				float width = 1.5F + random.nextFloat() * 1.5F;
				// One or two puffs, spaced 4 along the long axis and 1 across, each 1 block high.
				puffs.add(new Puff(i * (alongX ? 4 : 1), i * (alongX ? 1 : 4),
						alongX ? length : width, alongX ? width : length, 1.0F));
			}
		} else if (kind < 0.85F) {
			// Blob: big center with smaller satellites.
			puffs.add(new Puff(0, 0, 4.0F + random.nextFloat() * 2.5F, 4.0F + random.nextFloat() * 2.5F, 3.0F + random.nextFloat() * 1.5F));
			// Two to four satellites, centered 3 to 6 blocks from the middle puff.
			int n = 2 + random.nextInt(3);
			for (int i = 0; i < n; i++) {
				double angle = random.nextDouble() * Math.PI * 2;
				float dist = 3.0F + random.nextFloat() * 3.0F;
				float r = 2.5F + random.nextFloat() * 2.0F;
				puffs.add(new Puff((float) Math.cos(angle) * dist, (float) Math.sin(angle) * dist, r, r * (0.8F + random.nextFloat() * 0.4F), 1.5F + random.nextFloat() * 1.5F));
			}
		} else {
			// Cluster of scattered puffs.
			int n = 5 + random.nextInt(4);
			// Five to eight puffs, with centers within 8 blocks on each axis.
			for (int i = 0; i < n; i++) {
				float x = (random.nextFloat() - 0.5F) * 16.0F;
				float z = (random.nextFloat() - 0.5F) * 16.0F;
				float r = 3.5F + random.nextFloat() * 3.0F;
				puffs.add(new Puff(x, z, r, r * (0.7F + random.nextFloat() * 0.6F), 1.5F + random.nextFloat() * 1.5F));
			}
		}
		return puffs;
	}

	private boolean hasIslandAbove(WorldGenLevel level, BlockPos origin) {
		BlockPos.MutableBlockPos pos = origin.mutable();
		// Capped at the level's max Y so the scan stays in the world.
		int top = Math.min(level.getMaxY(), origin.getY() + this.maxIslandDistance);
		// Starts 3 up, so the two blocks just above the origin don't count as terrain.
		for (int y = origin.getY() + 3; y <= top; y++) {
			pos.setY(y);
			if (!level.getBlockState(pos).isAir()) {
				return true;
			}
		}
		return false;
	}

	/** Cheap deterministic white noise in [0, 1). */
	private static double hash(long seed, int x, int z) {
		// Mixes the seed with both coordinates. The low 24 bits divided by 2^24 give a value in
		// [0, 1).
		long h = seed ^ (x * 341873128712L) ^ (z * 132897987541L);
		h = (h ^ (h >>> 29)) * -4658895280553007687L;
		h = h ^ (h >>> 32);
		return (h & 0xFFFFFF) / (double) 0x1000000;
	}
}
