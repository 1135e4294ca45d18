/*
 * Stores the known Worldbreaker portal positions of one level as saved data and answers
 * nearby-portal queries. get loads or creates the instance through the level's data storage. add
 * records a position once and marks the data dirty. findClosest drops remembered entries whose
 * block is no longer the portal and returns the nearest remaining one. Radius checks use only X
 * and Z.
 */
package com.melrodex.worldbosses.world.portal;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.registry.ModBlocks;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved list of known Worldbreaker portal positions in a level.
 */
public class WorldbreakerPortalData extends SavedData {

	/**
	 * Saved as a single "portals" list of block positions.
	 */
	public static final Codec<WorldbreakerPortalData> CODEC = RecordCodecBuilder.create(i -> i.group(
			BlockPos.CODEC.listOf().fieldOf("portals").forGetter(data -> data.portals)
	).apply(i, WorldbreakerPortalData::new));

	/**
	 * The no-argument constructor supplies an empty instance when the level has none saved.
	 */
	public static final SavedDataType<WorldbreakerPortalData> TYPE = new SavedDataType<>(
			WorldBosses.id("worldbreaker_portals"),
			WorldbreakerPortalData::new,
			CODEC,
			DataFixTypes.SAVED_DATA_COMMAND_STORAGE
	);

	private final List<BlockPos> portals;

	public WorldbreakerPortalData() {
		this(List.of());
	}

	private WorldbreakerPortalData(List<BlockPos> portals) {
		// Copied into an ArrayList because List.of() from the no-argument constructor cannot be
		// changed, while add and findClosest change the list.
		this.portals = new ArrayList<>(portals);
	}

	public static WorldbreakerPortalData get(ServerLevel level) {
		return level.getDataStorage().computeIfAbsent(TYPE);
	}

	public void add(BlockPos pos) {
		// The immutable copy keeps a mutable position passed in from altering the stored entry,
		// and contains relies on BlockPos equality to skip duplicates.
		BlockPos immutable = pos.immutable();
		if (!this.portals.contains(immutable)) {
			this.portals.add(immutable);
			this.setDirty();
		}
	}

	/**
	 * Reads stored entries only and does not check whether each portal block still exists.
	 */
	public boolean hasPortalNear(BlockPos around, int radius) {
		for (BlockPos pos : this.portals) {
			if (withinRadius(pos, around, radius)) {
				return true;
			}
		}
		return false;
	}

	private static boolean withinRadius(BlockPos pos, BlockPos around, int radius) {
		// Uses long so squares can't overflow: dx = 50000 gives 2.5 billion, beyond int range.
		long dx = pos.getX() - around.getX();
		long dz = pos.getZ() - around.getZ();
		return dx * dx + dz * dz <= (long) radius * radius;
	}

	/**
	 * Finds the nearest known portal within the given horizontal radius and inside
	 * the given world border, ignoring (and purging) remembered portals whose block
	 * no longer exists.
	 */
	public Optional<BlockPos> findClosest(ServerLevel level, BlockPos around, int radius, WorldBorder border) {
		boolean changed = false;
		List<BlockPos> candidates = new ArrayList<>();

		Iterator<BlockPos> it = this.portals.iterator();
		while (it.hasNext()) {
			BlockPos pos = it.next();
			// A cheap square check first, so entries far away are neither read from the level nor
			// removed.
			if (Math.abs(pos.getX() - around.getX()) > radius || Math.abs(pos.getZ() - around.getZ()) > radius) {
				continue;
			}
			if (!level.getBlockState(pos).is(ModBlocks.WORLDBREAKER_PORTAL)) {
				it.remove();
				changed = true;
				continue;
			}
			// The border check and the circular radius also drop entries in the square's corners.
			if (border.isWithinBounds(pos) && withinRadius(pos, around, radius)) {
				candidates.add(pos);
			}
		}

		if (changed) {
			this.setDirty();
		}

		// Picks the smallest squared distance including height, and breaks ties by the lower Y.
		return candidates.stream().min(Comparator.<BlockPos>comparingDouble(p -> p.distSqr(around))
				.thenComparingInt(Vec3i::getY));
	}
}
