/*
 * Spawns creatures during chunk generation on each standable surface of one random column in the
 * chunk, including cave floors below the top. spawnForChunk picks the column and gets its surfaces
 * from surfaces, top first. At each surface it reads the creature list and spawn probability from
 * the environment attributes there. spawnGroup then places group members near that surface, using
 * surfaceNear to stay on the same layer and clamping them inside the chunk. isStandable is the
 * shared test for feet and head space.
 */
package com.melrodex.worldbosses.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Spawns creatures during chunk generation on every standable surface of a
 * random column, not only the topmost one. Each surface reads its own spawn
 * settings and world-gen spawn probability from the environment attributes at
 * that position.
 */
public final class RealmChunkSpawner {

	/**
	 * Half-height of the window surfaceNear scans, so a group member lands at most 6 blocks above
	 * or below its group's origin.
	 */
	private static final int LAYER_TOLERANCE = 6;

	private RealmChunkSpawner() {
	}

	/**
	 * The level's center chunk is the one being populated, and the column is picked from its 16 by
	 * 16 block area.
	 */
	public static void spawnForChunk(WorldGenRegion level, RandomSource random) {
		ChunkPos chunk = level.getCenter();
		int minX = chunk.getMinBlockX();
		int minZ = chunk.getMinBlockZ();
		EnvironmentAttributeReader attributes = level.environmentAttributes();

		// Each surface rolls groups repeatedly while the random value stays below its spawn probability.
		for (BlockPos standing : surfaces(level, minX + random.nextInt(16), minZ + random.nextInt(16))) {
			// Settings are read per surface, so a cave floor and the surface in one column can
			// have different creature lists.
			MobSpawnSettings settings = attributes.getValue(EnvironmentAttributes.NATURAL_MOB_SPAWNS, standing);
			WeightedList<MobSpawnSettings.SpawnerData> spawners = settings.getMobsToSpawn(MobCategory.CREATURE);
			if (spawners.isEmpty()) {
				continue;
			}
			float probability = attributes.getValue(EnvironmentAttributes.CREATURE_WORLD_GEN_SPAWN_PROBABILITY, standing);
			// The group count is geometric: with probability 0.1, one group happens about 10% of
			// the time and two about 1%.
			while (random.nextFloat() < probability) {
				Optional<MobSpawnSettings.SpawnerData> chosen = spawners.getRandom(random);
				chosen.ifPresent(data -> spawnGroup(level, data, standing, minX, minZ, random));
			}
		}
	}

	/**
	 * Each of the sampled number of members gets up to four placement attempts, and a member that
	 * fails all four is skipped.
	 */
	private static void spawnGroup(WorldGenRegion level, MobSpawnSettings.SpawnerData data, BlockPos origin, int minX, int minZ, RandomSource random) {
		EntityType<?> type = data.type();
		if (!type.canSummon()) {
			return;
		}
		int amount = data.count().sample(random);
		SpawnGroupData groupData = null;
		// Half the mob width, rounded up. For example, width 0.9 gives margin 1, so x is clamped
		// to minX+1 through minX+14 and the hitbox stays inside this chunk.
		int margin = (int) Math.ceil(type.getWidth() / 2.0F);

		for (int i = 0; i < amount; i++) {
			for (int attempt = 0; attempt < 4; attempt++) {
				// The offset is the difference of two draws in 0..4, so it ranges from -4 to 4 and
				// favours values near the origin.
				int x = Math.clamp(origin.getX() + random.nextInt(5) - random.nextInt(5), minX + margin, minX + 15 - margin);
				int z = Math.clamp(origin.getZ() + random.nextInt(5) - random.nextInt(5), minZ + margin, minZ + 15 - margin);
				// Null when no standable spot exists within LAYER_TOLERANCE of the origin's Y, and
				// then the attempt is used up.
				BlockPos pos = surfaceNear(level, x, z, origin.getY());
				if (pos == null || !SpawnPlacements.isSpawnPositionOk(type, level, pos)
						|| !level.noCollision(type.getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5))) {
					continue;
				}
				if (!SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.CHUNK_GENERATION, pos, level.getRandom())) {
					continue;
				}
				Entity entity = type.create(level.getLevel(), EntitySpawnReason.NATURAL);
				if (entity instanceof Mob mob) {
					// Centers the mob on the block and gives it a random yaw from 0 to 360.
					mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
					if (mob.checkSpawnRules(level, EntitySpawnReason.CHUNK_GENERATION) && mob.checkSpawnObstruction(level)) {
						// The group data returned by finalizeSpawn is passed to the next member,
						// so the whole group shares it.
						groupData = mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), EntitySpawnReason.CHUNK_GENERATION, groupData);
						level.addFreshEntityWithPassengers(mob);
						// Ends the attempts for this member once it has been added.
						break;
					}
				}
			}
		}
	}

	/** Every standable point directly above a solid block in a column, from the top down. */
	private static List<BlockPos> surfaces(WorldGenRegion level, int x, int z) {
		List<BlockPos> result = new ArrayList<>();
		// The heightmap ignores leaves, so the scan starts above the highest motion-blocking
		// non-leaf block.
		int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
		// Starts true so the first solid block met counts as having open space above it.
		boolean airAbove = true;
		for (int y = top; y > level.getMinY(); y--) {
			pos.setY(y);
			BlockState state = level.getBlockState(pos);
			boolean solid = state.is(BlockTags.BLOCKS_MOTION_NO_LEAVES);
			// Example: stone at 43 to 63 and air at 41 to 42 over stone at 40. At 43, airAbove is
			// false. At 40, airAbove is true, so 41 is added.
			if (solid && airAbove && isStandable(level, x, y + 1, z)) {
				result.add(new BlockPos(x, y + 1, z));
			}
			// Air here means any block outside the motion-blocking tag, plants included.
			airAbove = !solid;
		}
		return result;
	}

	/**
	 * Scans top-down and returns the highest match. For origin Y 41 it checks 47 down to 35 and
	 * returns null if none fits.
	 */
	private static BlockPos surfaceNear(WorldGenRegion level, int x, int z, int layerY) {
		for (int y = layerY + LAYER_TOLERANCE; y >= layerY - LAYER_TOLERANCE; y--) {
			BlockPos below = new BlockPos(x, y - 1, z);
			if (level.getBlockState(below).is(BlockTags.BLOCKS_MOTION_NO_LEAVES) && isStandable(level, x, y, z)) {
				return new BlockPos(x, y, z);
			}
		}
		return null;
	}

	/**
	 * Feet and head blocks must be outside the motion-blocking tag, and the feet block must hold
	 * no fluid.
	 */
	private static boolean isStandable(WorldGenRegion level, int x, int y, int z) {
		return !level.getBlockState(new BlockPos(x, y, z)).is(BlockTags.BLOCKS_MOTION_NO_LEAVES)
				&& !level.getBlockState(new BlockPos(x, y + 1, z)).is(BlockTags.BLOCKS_MOTION_NO_LEAVES)
				&& level.getFluidState(new BlockPos(x, y, z)).isEmpty();
	}
}
