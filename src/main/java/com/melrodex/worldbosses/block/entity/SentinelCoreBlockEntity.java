package com.melrodex.worldbosses.block.entity;

import com.melrodex.worldbosses.entity.elite.ShardSentinelEntity;
import com.melrodex.worldbosses.registry.ModBlockEntities;
import com.melrodex.worldbosses.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Hält den Wächter am Leben: gibt es keinen lebenden Sentinel, wird nach
 * einem Ingame-Tag Pause einer am Kern beschworen.
 */
public class SentinelCoreBlockEntity extends BlockEntity {

	/** Ingame-Ruhezeit zwischen zwei Spawns (20 Minuten real). */
	public static final int RESPAWN_TICKS = 24_000;

	/**
	 * All checks run at this 40-tick cadence, staggered by position. The spawn attempt runs only
	 * on these ticks too.
	 */
	private static final int CHECK_INTERVAL = 40;
	private static final double PLAYER_CLEAR_RADIUS = 28.0;
	private static final double SEARCH_RADIUS = 40.0;
	/** 30 Checks x 40 Ticks = 60 Sek., bis der Kern die Respawn-Pause startet. */
	private static final int MISSING_CHECKS_LIMIT = 30;

	/**
	 * A null value means no sentinel is bound. A respawnAt of 0 means no pause has been recorded.
	 */
	private @Nullable UUID sentinel;
	private long respawnAt;
	private int missingChecks;

	public SentinelCoreBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.SENTINEL_CORE, pos, state);
	}

	public static void serverTick(ServerLevel level, BlockPos pos,
								  BlockState state, SentinelCoreBlockEntity core) {
		if ((level.getGameTime() + pos.asLong()) % CHECK_INTERVAL != 0) {
			return;
		}
		if (core.sentinel != null) {
			core.trackSentinel(level);
		} else if (core.canSpawn(level)) {
			core.spawnSentinel(level);
		}
	}

	private void trackSentinel(ServerLevel level) {
		// getEntity only finds loaded entities, so an unloaded sentinel counts as missing.
		if (level.getEntity(sentinel) instanceof ShardSentinelEntity alive && alive.isAlive()) {
			missingChecks = 0;
			return;
		}
		// Ist noch ein Wächter in der Naehe des Kerns: nicht mitzaehlen.
		boolean nearby = !level.getEntitiesOfClass(ShardSentinelEntity.class,
				new AABB(worldPosition).inflate(SEARCH_RADIUS)).isEmpty();
		if (nearby) {
			return;
		}
		// Wächter dauerhaft verschwunden -> trotzdem Pause starten.
		if (++missingChecks >= MISSING_CHECKS_LIMIT) {
			onSentinelDied(level);
		}
	}

	private boolean canSpawn(ServerLevel level) {
		// A respawnAt of 0 lets a new core spawn on its first check.
		if (level.getDifficulty() == Difficulty.PEACEFUL
				|| (respawnAt != 0 && level.getGameTime() < respawnAt)) {
			return false;
		}
		// Nur spawnen, wenn kein Spieler in der Naehe des Kerns ist.
		return level.getNearestPlayer(worldPosition.getX() + 0.5, worldPosition.getY(),
				worldPosition.getZ() + 0.5, PLAYER_CLEAR_RADIUS, false) == null;
	}

	private void spawnSentinel(ServerLevel level) {
		ShardSentinelEntity entity = ModEntities.SHARD_SENTINEL
				.create(level, EntitySpawnReason.STRUCTURE);
		if (entity == null) {
			return;
		}
		// Der Wächter erscheint vier Bloecke suedlich des Kerns.
		BlockPos spawnPos = worldPosition.south(4);
		entity.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, 180.0F, 0.0F);
		entity.bindToCore(worldPosition);
		level.addFreshEntity(entity);
		level.sendParticles(ParticleTypes.REVERSE_PORTAL, entity.getX(), entity.getY() + 1.5,
				entity.getZ(), 60, 0.6, 1.2, 0.6, 0.05);
		level.playSound(null, worldPosition, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN,
				SoundSource.HOSTILE, 1.0F, 0.6F);
		sentinel = entity.getUUID();
		missingChecks = 0;
		setChanged();
	}

	/** Gibt den Wächter frei und startet die Respawn-Pause von einem Ingame-Tag. */
	public void onSentinelDied(ServerLevel level) {
		sentinel = null;
		missingChecks = 0;
		// With 24,000 ticks of pause, the earliest next spawn is one in-game day later.
		respawnAt = level.getGameTime() + RESPAWN_TICKS;
		setChanged();
	}

	// --- Persistenz ---------------------------------------------------------

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		sentinel = input.read("sentinel", UUIDUtil.CODEC).orElse(null);
		// A missing respawn_at loads as 0, which allows a spawn immediately. missingChecks is not
		// stored and restarts at 0.
		respawnAt = input.getLongOr("respawn_at", 0);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		if (sentinel != null) {
			output.store("sentinel", UUIDUtil.CODEC, sentinel);
		}
		output.putLong("respawn_at", respawnAt);
	}
}
