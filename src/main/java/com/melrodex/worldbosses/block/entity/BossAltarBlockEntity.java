/*
 * Runs a boss altar through three states: idle, ritual and occupied. tryOffer starts the ritual by
 * setting summonTicks, serverTick counts it down each tick through tickSummoning, and spawnBoss
 * stores the boss UUID; while a boss is bound, trackBoss runs every 40 ticks and frees the altar
 * after a grace period, or onBossDefeated frees it at once. Only boss and summonTicks are saved,
 * so the summoner and the miss count start fresh after a reload.
 */
package com.melrodex.worldbosses.block.entity;

import com.melrodex.worldbosses.block.AltarKind;
import com.melrodex.worldbosses.block.BossAltarBlock;
import com.melrodex.worldbosses.entity.boss.RealmBossEntity;
import com.melrodex.worldbosses.entity.boss.ShadowWeaverEntity;
import com.melrodex.worldbosses.registry.ModBlockEntities;
import com.melrodex.worldbosses.server.PartyLinkCompat;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Logik der Bossaltäre: Sigil-Offering, Ritual, Beschwörung und anschließend
 * die Überwachung des gebundenen Bosses.
 */
public class BossAltarBlockEntity extends BlockEntity {

	/** Ritual-Dauer in Ticks (5 Sek.). */
	public static final int SUMMON_TICKS = 100;

	/**
	 * Ticks between checks of the bound boss; serverTick adds pos.asLong() to the game time so
	 * different altars check on different ticks.
	 */
	private static final int CHECK_INTERVAL = 40;
	/** Radius, in dem ein lebender Boss den Altar belegt haelt. */
	private static final double SEARCH_RADIUS = 96.0;
	/** Reichweite der Altar-Meldungen. */
	private static final double MESSAGE_RADIUS = 64.0;
	/** 15 Checks x 40 Ticks = 30 Sek. Schonfrist, bis der Altar wieder frei wird. */
	private static final int MISSING_CHECKS_LIMIT = 15;

	/**
	 * Null means no boss is bound; non-null keeps the altar occupied until trackBoss or
	 * onBossDefeated clears it.
	 */
	private @Nullable UUID boss;
	/**
	 * -1 when idle; otherwise the remaining ritual ticks, counted down to -1.
	 */
	private int summonTicks = -1;
	private @Nullable UUID summoner;
	private int missingChecks;

	public BossAltarBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.BOSS_ALTAR, pos, state);
	}

	/** Welcher Boss an diesem Altar beschworen wird – gelesen aus dem Block. */
	public AltarKind kind() {
		BlockState state = getBlockState();
		// Falls back to SHADOW_KING when the block here is not a BossAltarBlock.
		return state.getBlock() instanceof BossAltarBlock altar ? altar.kind() : AltarKind.SHADOW_KING;
	}

	public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, BossAltarBlockEntity altar) {
		// A running ritual takes priority; the bound boss is only checked when no ritual is
		// active.
		if (altar.summonTicks >= 0) {
			altar.tickSummoning(level);
		} else if (altar.boss != null && (level.getGameTime() + pos.asLong()) % CHECK_INTERVAL == 0) {
			altar.trackBoss(level);
		}
	}

	/**
	 * Wird vom Block aufgerufen, wenn ein Spieler das Offering darbietet.
	 * {@code true} = Beschwörung gestartet.
	 */
	public boolean tryOffer(ServerLevel level, Player player) {
		if (level.getDifficulty() == Difficulty.PEACEFUL) {
			player.sendOverlayMessage(Component.translatable("message.worldbosses.altar.peaceful")
					.withStyle(ChatFormatting.RED));
			return false;
		}
		// A running ritual and a bound boss both block a new offering, so one altar cannot start a
		// second summon.
		if (summonTicks >= 0 || boss != null) {
			player.sendOverlayMessage(Component.translatable("message.worldbosses.altar.occupied",
					kind().boss().getDescription())
					.withStyle(ChatFormatting.RED));
			return false;
		}
		// For the standard 100 ticks, tickSummoning runs at 100, 99 … 0 and spawns when the count
		// reaches -1, that is after 101 ticks.
		summonTicks = summonDuration();
		summoner = player.getUUID();
		setChanged();
		level.playSound(null, worldPosition, kind().chargeSound(), SoundSource.HOSTILE, 1.6F, 0.7F);
		broadcast(level, Component.translatable("message.worldbosses.altar.awakening",
				kind().boss().getDescription())
				.withStyle(ChatFormatting.DARK_PURPLE));
		return true;
	}

	/**
	 * Erklaert, was dieser Altar will, oder meldet, dass er belegt ist.
	 */
	public void explain(Player player) {
		boolean occupied = boss != null || summonTicks >= 0;
		Component hint = occupied
				? Component.translatable("message.worldbosses.altar.occupied",
						kind().boss().getDescription())
				: Component.translatable("message.worldbosses.altar.hint",
						Component.translatable(kind().offering().getDescriptionId()),
						kind().boss().getDescription());
		player.sendOverlayMessage(hint.copy().withStyle(ChatFormatting.GRAY));
	}

	/** Ritual-Dauer; der Weaver-Altar braucht laenger. */
	private int summonDuration() {
		return kind() == AltarKind.SHADOW_WEAVER ? WeaverSummoning.DURATION : SUMMON_TICKS;
	}

	private void tickSummoning(ServerLevel level) {
		if (kind() == AltarKind.SHADOW_WEAVER) {
			// Passes the elapsed ticks, counting up from 0, while the shared countdown decides
			// when the weaver spawns.
			WeaverSummoning.tick(level, worldPosition, WeaverSummoning.DURATION - summonTicks);
			if (--summonTicks < 0) {
				spawnBoss(level);
			}
			return;
		}
		// Runs from 0 on the first ritual tick to 100 on the last.
		int elapsed = SUMMON_TICKS - summonTicks;
		double cx = worldPosition.getX() + 0.5;
		double cy = worldPosition.getY() + 1.0;
		double cz = worldPosition.getZ() + 0.5;

		// Drei Partikelarme rotieren, steigen und verdichten sich zur Beschwörung hin.
		double radius = 3.5 * summonTicks / SUMMON_TICKS + 0.4;
		// The radius shrinks from 3.9 blocks at the start to 0.4 at the end, each arm sits 120
		// degrees from the next, the angle turns 0.25 radians per tick and the height rises 0.03
		// per tick, up to 3 blocks at elapsed 100.
		for (int arm = 0; arm < 3; arm++) {
			double angle = elapsed * 0.25 + arm * Math.PI * 2.0 / 3.0;
			level.sendParticles(kind().particle(),
					cx + Math.cos(angle) * radius, cy + elapsed * 0.03, cz + Math.sin(angle) * radius,
					1, 0, 0, 0, 0);
		}
		// Fires at elapsed 0, 20, … 100, six times in all, with pitch rising from 0.5 to 1.0.
		if (elapsed % 20 == 0) {
			level.playSound(null, worldPosition, SoundEvents.RESPAWN_ANCHOR_CHARGE,
					SoundSource.HOSTILE, 1.2F, 0.5F + elapsed / 200.0F);
		}

		if (--summonTicks < 0) {
			spawnBoss(level);
		}
	}

	private void spawnBoss(ServerLevel level) {
		// If the type cannot be created nothing spawns, and with summonTicks already at -1 the
		// altar is idle again.
		RealmBossEntity boss = kind().boss().create(level, EntitySpawnReason.TRIGGERED);
		if (boss == null) {
			return;
		}
		double x = worldPosition.getX() + 0.5;
		double y = worldPosition.getY() + 1.0;
		double z = worldPosition.getZ() + 0.5;
		boss.snapTo(x, y, z, level.getRandom().nextFloat() * 360.0F, 0.0F);
		boss.bindToAltar(worldPosition);
		level.addFreshEntity(boss);

		level.sendParticles(kind().burstParticle(), x, y + 1.5, z, 120, 1.2, 1.5, 1.2, 0.15);
		level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1.0, z, 1, 0, 0, 0, 0);
		level.playSound(null, worldPosition, kind().awakenSound(), SoundSource.HOSTILE, 2.0F, 0.8F);

		this.boss = boss.getUUID();
		missingChecks = 0;
		// The caller is null when the summoner is offline, in which case no participant is
		// recorded and no announcement is sent.
		ServerPlayer caller = summoner == null
				? null : level.getServer().getPlayerList().getPlayer(summoner);
		summoner = null;
		if (caller != null) {
			boss.recordParticipant(caller);
			PartyLinkCompat.announceSummon(caller, boss);
		}
		setChanged();
		if (boss instanceof ShadowWeaverEntity weaver) {
			WeaverSummoning.finish(level, worldPosition, weaver);
		}
	}

	/** Prueft, ob der gebundene Boss noch lebt, und gibt den Altar sonst nach einer Schonfrist frei. */
	private void trackBoss(ServerLevel level) {
		if (level.getEntity(boss) instanceof RealmBossEntity alive && alive.isAlive()) {
			missingChecks = 0;
			return;
		}
		// Lebt noch ein Boss in der Naehe des Altars: nicht mitzaehlen.
		boolean nearby = !level.getEntitiesOfClass(RealmBossEntity.class,
				new AABB(worldPosition).inflate(SEARCH_RADIUS), LivingEntity::isAlive).isEmpty();
		// Any live RealmBossEntity within 96 blocks, of any kind, pauses counting without
		// resetting the count.
		if (nearby) {
			return;
		}
		// The count resets only when the bound boss is found alive, so misses separated by
		// nearby-boss checks still add up toward the limit of 15.
		if (++missingChecks >= MISSING_CHECKS_LIMIT) {
			// Boss ist final verschwunden -> Altar nimmt ein neues Offering.
			boss = null;
			missingChecks = 0;
			setChanged();
		}
	}

	/** Gibt den Altar nach dem Sieg frei und meldet es den Spielern in der Naehe. */
	public void onBossDefeated(ServerLevel level) {
		// Clears the same state as the grace-period release in trackBoss, but also announces the
		// victory.
		boss = null;
		missingChecks = 0;
		setChanged();
		broadcast(level, Component.translatable("message.worldbosses.altar.defeated",
				kind().boss().getDescription())
				.withStyle(ChatFormatting.GOLD));
	}

	private void broadcast(ServerLevel level, Component message) {
		for (ServerPlayer player : level.players()) {
			// Compares squared distances, so players within 64 blocks (4096 squared) of the altar
			// get the message.
			if (player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY(),
					worldPosition.getZ() + 0.5) <= MESSAGE_RADIUS * MESSAGE_RADIUS) {
				player.sendSystemMessage(message);
			}
		}
	}

	// --- Persistenz ---------------------------------------------------------

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		boss = input.read("boss", UUIDUtil.CODEC).orElse(null);
		// A save without summon_ticks loads as idle; a saved ritual resumes, but without its
		// summoner.
		summonTicks = input.getIntOr("summon_ticks", -1);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// The key is written only for a bound boss, so a missing key reads back as null on load.
		if (boss != null) {
			output.store("boss", UUIDUtil.CODEC, boss);
		}
		output.putInt("summon_ticks", summonTicks);
	}
}
