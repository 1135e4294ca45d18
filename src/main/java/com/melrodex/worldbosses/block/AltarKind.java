/*
 * Fixed table of the four boss altars, each pairing the sigil item it accepts with the boss type
 * it summons, plus the particles and sounds of the ritual; BossAltarBlockEntity reads these
 * through its kind(). Item and entity type are held as suppliers and resolved on each call, while
 * particles and sounds are stored directly.
 */
package com.melrodex.worldbosses.block;

import com.melrodex.worldbosses.entity.boss.RealmBossEntity;
import com.melrodex.worldbosses.registry.ModEntities;
import com.melrodex.worldbosses.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Die vier Bossaltäre: welches Sigil-Item sie fressen, welchen Boss sie rufen und
 * welche Partikel/Sounds die Beschwörung begleiten.
 */
public enum AltarKind {
	/**
	 * Also the fallback that BossAltarBlockEntity.kind() returns when its block is not a
	 * BossAltarBlock.
	 */
	SHADOW_KING("shadow_king", () -> ModItems.UMBRAL_SIGIL, () -> ModEntities.SHADOW_KING,
			ParticleTypes.SOUL_FIRE_FLAME, ParticleTypes.SQUID_INK,
			SoundEvents.WITHER_SPAWN, SoundEvents.SCULK_SHRIEKER_SHRIEK),
	DRAGON_MOTHER("dragon_mother", () -> ModItems.DRAGON_SIGIL, () -> ModEntities.DRAGON_MOTHER,
			ParticleTypes.FLAME, ParticleTypes.LARGE_SMOKE,
			SoundEvents.ENDER_DRAGON_GROWL, SoundEvents.ENDER_DRAGON_AMBIENT),
	STORM_GRIFFIN("storm_griffin", () -> ModItems.SKY_SIGIL, () -> ModEntities.STORM_GRIFFIN,
			ParticleTypes.END_ROD, ParticleTypes.CLOUD,
			SoundEvents.LIGHTNING_BOLT_THUNDER, SoundEvents.BEACON_ACTIVATE),
	SHADOW_WEAVER("shadow_weaver", () -> ModItems.VOID_SIGIL, () -> ModEntities.SHADOW_WEAVER,
			ParticleTypes.REVERSE_PORTAL, ParticleTypes.SQUID_INK,
			SoundEvents.WARDEN_EMERGE, SoundEvents.WARDEN_HEARTBEAT);

	/**
	 * Lowercase key returned by getName, separate from the enum constant name.
	 */
	private final String name;
	private final Supplier<Item> offering;
	private final Supplier<EntityType<? extends RealmBossEntity>> boss;
	/**
	 * Traced by the three rotating arms in BossAltarBlockEntity.tickSummoning; the weaver altar
	 * runs WeaverSummoning instead, so this particle is not used for its ritual there.
	 */
	private final SimpleParticleType particle;
	/**
	 * Spawned 120 times around the boss at the moment it appears.
	 */
	private final SimpleParticleType burstParticle;
	/**
	 * Played at spawn; chargeSound plays once when an offering starts the ritual.
	 */
	private final SoundEvent awakenSound;
	private final SoundEvent chargeSound;

	AltarKind(String name, Supplier<Item> offering, Supplier<EntityType<? extends RealmBossEntity>> boss,
			SimpleParticleType particle, SimpleParticleType burstParticle,
			SoundEvent awakenSound, SoundEvent chargeSound) {
		this.name = name;
		this.offering = offering;
		this.boss = boss;
		this.particle = particle;
		this.burstParticle = burstParticle;
		this.awakenSound = awakenSound;
		this.chargeSound = chargeSound;
	}

	public String getName() {
		return name;
	}

	public Item offering() {
		return offering.get();
	}

	public EntityType<? extends RealmBossEntity> boss() {
		return boss.get();
	}

	public SimpleParticleType particle() {
		return particle;
	}

	public SimpleParticleType burstParticle() {
		return burstParticle;
	}

	public SoundEvent awakenSound() {
		return awakenSound;
	}

	public SoundEvent chargeSound() {
		return chargeSound;
	}
}
