/*
 * Creates each of the mod's entity types as a static field and registers it into the game's entity
 * type registry under a mod-namespaced id during class initialization, then, in register(), gives
 * every non-MISC type its default attributes and gives the naturally spawning types a placement
 * rule. The first use of the class, such as the call to register(), runs those static
 * registrations, so they always finish before register()'s body refers to the types. Each
 * placement rule is wrapped by inBiome, which limits natural and chunk-generation spawns to one of
 * the mod's biomes. For natural hostile spawns, inBiome also compares monstersAround with a
 * configured cap before the vanilla or type-specific rule gets a say. The MISC projectile types
 * get neither attributes nor placements.
 */
package com.melrodex.worldbosses.registry;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.melrodex.worldbosses.entity.boss.AstraelEntity;
import com.melrodex.worldbosses.entity.boss.AureonEntity;
import com.melrodex.worldbosses.entity.boss.DragonFlameEntity;
import com.melrodex.worldbosses.entity.boss.DragonMotherEntity;
import com.melrodex.worldbosses.entity.boss.ElyndraEntity;
import com.melrodex.worldbosses.entity.boss.MorvathEntity;
import com.melrodex.worldbosses.entity.boss.NekhrazEntity;
import com.melrodex.worldbosses.entity.boss.ShadowBoltEntity;
import com.melrodex.worldbosses.entity.boss.ShadowCloneEntity;
import com.melrodex.worldbosses.entity.boss.ShadowKingEntity;
import com.melrodex.worldbosses.entity.boss.ShadowWeaverEntity;
import com.melrodex.worldbosses.entity.boss.StormGriffinEntity;
import com.melrodex.worldbosses.entity.boss.SylvaronEntity;
import com.melrodex.worldbosses.entity.boss.VarkhulEntity;
import com.melrodex.worldbosses.entity.elite.BoneShardEntity;
import com.melrodex.worldbosses.entity.elite.ShardSentinelEntity;
import com.melrodex.worldbosses.entity.realm.AngelEntity;
import com.melrodex.worldbosses.entity.realm.BabyDragonEntity;
import com.melrodex.worldbosses.entity.realm.CloudSheepEntity;
import com.melrodex.worldbosses.entity.realm.DarkSlimeEntity;
import com.melrodex.worldbosses.entity.realm.GiantSnailEntity;
import com.melrodex.worldbosses.entity.realm.GnomeEntity;
import com.melrodex.worldbosses.entity.realm.GoblinEntity;
import com.melrodex.worldbosses.entity.realm.LightSpearEntity;
import com.melrodex.worldbosses.entity.realm.MossBoarEntity;
import com.melrodex.worldbosses.entity.realm.NymphEntity;
import com.melrodex.worldbosses.entity.realm.PegasusEntity;
import com.melrodex.worldbosses.entity.realm.ScarecrowEntity;
import com.melrodex.worldbosses.entity.realm.ShadowViperEntity;
import com.melrodex.worldbosses.entity.realm.SkeletonWarriorEntity;
import com.melrodex.worldbosses.entity.realm.SkyJellyfishEntity;
import com.melrodex.worldbosses.entity.realm.StarHummingbirdEntity;
import com.melrodex.worldbosses.entity.realm.StormSpiritEntity;
import com.melrodex.worldbosses.entity.realm.ThornEntity;
import com.melrodex.worldbosses.entity.realm.ThornVineEntity;
import com.melrodex.worldbosses.entity.realm.WolpertingerEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Entity type registrations and attribute registrations.
 */
public class ModEntities {

    /**
     * Each field follows one pattern: the id is passed twice, once to Registry.register and once
     * to the ResourceKey given to build, and the two must stay equal because the key given to
     * build supplies the type's own key-derived data, such as its default loot table. The sized
     * width applies to both horizontal axes, so this hitbox is 1.8 by 1.8 across and 5.4 tall.
     * clientTrackingRange is in chunks, and updateInterval 3 sends movement updates every third
     * tick.
     */
    public static final EntityType<SylvaronEntity> SYLVARON = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("sylvaron"),
            EntityType.Builder.of(SylvaronEntity::new, MobCategory.MONSTER)
                    .sized(1.8f, 5.4f)
                    .clientTrackingRange(12)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("sylvaron")))
    );

    /**
     * MONSTER category matters beyond the game's mob caps: monstersAround counts every mob of this
     * category, so a live boss like this one adds to the total that inBiome compares with the
     * realm cap.
     */
    public static final EntityType<AureonEntity> AUREON = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("aureon"),
            EntityType.Builder.of(AureonEntity::new, MobCategory.MONSTER)
                    .sized(2.2f, 4.8f)
                    .clientTrackingRange(12)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("aureon")))
    );

    public static final EntityType<NekhrazEntity> NEKHRAZ = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("nekhraz"),
            EntityType.Builder.of(NekhrazEntity::new, MobCategory.MONSTER)
                    .sized(2.8f, 4.2f)
                    .clientTrackingRange(12)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("nekhraz")))
    );

    public static final EntityType<VarkhulEntity> VARKHUL = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("varkhul"),
            EntityType.Builder.of(VarkhulEntity::new, MobCategory.MONSTER)
                    .sized(2.4f, 5.2f)
                    .clientTrackingRange(12)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("varkhul")))
    );

    public static final EntityType<MorvathEntity> MORVATH = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("morvath"),
            EntityType.Builder.of(MorvathEntity::new, MobCategory.MONSTER)
                    .sized(2.0f, 4.9f)
                    .clientTrackingRange(12)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("morvath")))
    );

    public static final EntityType<ElyndraEntity> ELYNDRA = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("elyndra"),
            EntityType.Builder.of(ElyndraEntity::new, MobCategory.MONSTER)
                    .sized(2.1f, 5.4f)
                    .clientTrackingRange(12)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("elyndra")))
    );

    /**
     * This is the tallest type in the class at 6.8 blocks, and it has the largest tracking range,
     * 14 chunks, so clients keep it in view from farther away than the 12-chunk bosses.
     */
    public static final EntityType<AstraelEntity> ASTRAEL = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("astrael"),
            EntityType.Builder.of(AstraelEntity::new, MobCategory.MONSTER)
                    .sized(2.8f, 6.8f)
                    .clientTrackingRange(14)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("astrael")))
    );

    /**
     * No updateInterval is set, so this elite keeps the builder's default interval; only its
     * tracking range of 10 chunks is chosen here.
     */
    public static final EntityType<ShardSentinelEntity> SHARD_SENTINEL = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("shard_sentinel"),
            EntityType.Builder.of(ShardSentinelEntity::new, MobCategory.MONSTER)
                    .sized(1.2f, 2.9f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("shard_sentinel")))
    );

    /**
     * Projectile types are built in MISC category with no loot table and are left out of
     * register(), so they get no attributes and no placement rule. LIGHT_SPEAR, DRAGON_FLAME,
     * SHADOW_BOLT and THORN below follow the same shape. Their updateInterval of 5 or 10 sends
     * position updates less often than the mobs do.
     */
    public static final EntityType<BoneShardEntity> BONE_SHARD = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("bone_shard"),
            EntityType.Builder.<BoneShardEntity>of(BoneShardEntity::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.3f, 0.3f)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("bone_shard")))
    );

    public static final EntityType<GoblinEntity> GOBLIN = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("goblin"),
            EntityType.Builder.of(GoblinEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.25f)
                    .clientTrackingRange(8)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("goblin")))
    );

    /**
     * The eye height of 0.325 is 0.625 of the 0.52 height. Without this call the builder would use
     * its default of 0.85 of the height, about 0.44.
     */
    public static final EntityType<DarkSlimeEntity> DARK_SLIME = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("dark_slime"),
            EntityType.Builder.of(DarkSlimeEntity::new, MobCategory.MONSTER)
                    .sized(0.52f, 0.52f)
                    .eyeHeight(0.325f)
                    .clientTrackingRange(8)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("dark_slime")))
    );

    /**
     * A height of 1.99, just under 2, lets it pass through openings exactly two blocks high.
     */
    public static final EntityType<SkeletonWarriorEntity> SKELETON_WARRIOR = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("skeleton_warrior"),
            EntityType.Builder.of(SkeletonWarriorEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.99f)
                    .clientTrackingRange(8)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("skeleton_warrior")))
    );

    /**
     * Because the width covers both horizontal axes, the hitbox is a 1.3 by 1.3 footprint that is
     * 0.7 high, so it fits under one-block gaps but needs two blocks of width to pass.
     */
    public static final EntityType<ShadowViperEntity> SHADOW_VIPER = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("shadow_viper"),
            EntityType.Builder.of(ShadowViperEntity::new, MobCategory.MONSTER)
                    .sized(1.3f, 0.7f) // long and low
                    .clientTrackingRange(8)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("shadow_viper")))
    );

    /**
     * At 2.3 tall it needs three blocks of headroom to move through a gap.
     */
    public static final EntityType<ScarecrowEntity> SCARECROW = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("scarecrow"),
            EntityType.Builder.of(ScarecrowEntity::new, MobCategory.MONSTER)
                    .sized(0.8f, 2.3f)
                    .clientTrackingRange(8)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("scarecrow")))
    );

    /**
     * CREATURE category means inBiome's cap check never applies to it, and it falls under the
     * game's creature cap instead of the monster one.
     */
    public static final EntityType<GnomeEntity> GNOME = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("gnome"),
            EntityType.Builder.of(GnomeEntity::new, MobCategory.CREATURE)
                    .sized(0.5f, 0.95f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("gnome")))
    );

    public static final EntityType<BabyDragonEntity> BABY_DRAGON = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("baby_dragon"),
            EntityType.Builder.of(BabyDragonEntity::new, MobCategory.CREATURE)
                    .sized(0.7f, 0.8f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("baby_dragon")))
    );

    public static final EntityType<NymphEntity> NYMPH = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("nymph"),
            EntityType.Builder.of(NymphEntity::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.6f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("nymph")))
    );

    public static final EntityType<AngelEntity> ANGEL = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("angel"),
            EntityType.Builder.of(AngelEntity::new, MobCategory.CREATURE)
                    .sized(0.7f, 2.0f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("angel")))
    );

    /**
     * The rider seat sits 1.25 blocks above the entity's base, inside its 1.6-block height, which
     * is where a passenger is attached.
     */
    public static final EntityType<PegasusEntity> PEGASUS = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("pegasus"),
            EntityType.Builder.of(PegasusEntity::new, MobCategory.CREATURE)
                    .sized(1.4f, 1.6f)
                    .passengerAttachments(1.25f) // rider seat height
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("pegasus")))
    );

    // Projectile
    public static final EntityType<LightSpearEntity> LIGHT_SPEAR = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("light_spear"),
            EntityType.Builder.<LightSpearEntity>of(LightSpearEntity::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.3f, 0.3f)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("light_spear")))
    );

    /**
     * fireImmune keeps this type from taking fire or lava damage. Each of the bosses after the
     * first seven sets it, and none of the first seven do.
     */
    public static final EntityType<ShadowKingEntity> SHADOW_KING = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("shadow_king"),
            EntityType.Builder.of(ShadowKingEntity::new, MobCategory.MONSTER)
                    .sized(1.3f, 3.8f)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(3)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("shadow_king")))
    );

    /**
     * updateInterval 2 sends movement every other tick, more often than the bosses that use 3,
     * which gives smoother motion on clients at the cost of more packets; SHADOW_WEAVER and
     * STORM_GRIFFIN also use 2. At 3.2 wide and 2.6 tall this hitbox is wider than it is high.
     */
    public static final EntityType<DragonMotherEntity> DRAGON_MOTHER = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("dragon_mother"),
            EntityType.Builder.of(DragonMotherEntity::new, MobCategory.MONSTER)
                    .sized(3.2f, 2.6f)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("dragon_mother")))
    );

    // Projectile
    public static final EntityType<DragonFlameEntity> DRAGON_FLAME = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("dragon_flame"),
            EntityType.Builder.<DragonFlameEntity>of(DragonFlameEntity::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(6)
                    .updateInterval(5)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("dragon_flame")))
    );

    public static final EntityType<ShadowWeaverEntity> SHADOW_WEAVER = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("shadow_weaver"),
            EntityType.Builder.of(ShadowWeaverEntity::new, MobCategory.MONSTER)
                    .sized(1.4f, 3.8f)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("shadow_weaver")))
    );

    /**
     * MONSTER category like the bosses, so each live clone adds one to monstersAround's count.
     * register() gives it attributes but no placement rule.
     */
    public static final EntityType<ShadowCloneEntity> SHADOW_CLONE = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("shadow_clone"),
            EntityType.Builder.of(ShadowCloneEntity::new, MobCategory.MONSTER)
                    .sized(1.0f, 3.0f)
                    .fireImmune()
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("shadow_clone")))
    );

    public static final EntityType<StormGriffinEntity> STORM_GRIFFIN = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("storm_griffin"),
            EntityType.Builder.of(StormGriffinEntity::new, MobCategory.MONSTER)
                    .sized(2.8f, 2.8f)
                    .fireImmune()
                    .clientTrackingRange(12)
                    .updateInterval(2)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("storm_griffin")))
    );

    // Projectile
    public static final EntityType<ShadowBoltEntity> SHADOW_BOLT = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("shadow_bolt"),
            EntityType.Builder.<ShadowBoltEntity>of(ShadowBoltEntity::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.4f, 0.4f)
                    .clientTrackingRange(6)
                    .updateInterval(5)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("shadow_bolt")))
    );

    // ── Wilds Critters ──────────────────────────────────────────────────────

    public static final EntityType<WolpertingerEntity> WOLPERTINGER = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("wolpertinger"),
            EntityType.Builder.of(WolpertingerEntity::new, MobCategory.CREATURE)
                    .sized(0.5f, 0.6f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("wolpertinger")))
    );

    public static final EntityType<MossBoarEntity> MOSS_BOAR = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("moss_boar"),
            EntityType.Builder.of(MossBoarEntity::new, MobCategory.CREATURE)
                    .sized(0.9f, 0.9f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("moss_boar")))
    );

    public static final EntityType<GiantSnailEntity> GIANT_SNAIL = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("giant_snail"),
            EntityType.Builder.of(GiantSnailEntity::new, MobCategory.CREATURE)
                    .sized(0.9f, 0.9f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("giant_snail")))
    );

    /**
     * Listed with the critters but in MONSTER category, so its natural spawns are capped by
     * inBiome and it counts in monstersAround.
     */
    public static final EntityType<ThornVineEntity> THORN_VINE = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("thorn_vine"),
            EntityType.Builder.of(ThornVineEntity::new, MobCategory.MONSTER)
                    .sized(0.9f, 1.3f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("thorn_vine")))
    );

    // ── Celestial Critters ──────────────────────────────────────────────────

    public static final EntityType<CloudSheepEntity> CLOUD_SHEEP = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("cloud_sheep"),
            EntityType.Builder.of(CloudSheepEntity::new, MobCategory.CREATURE)
                    .sized(0.9f, 1.3f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("cloud_sheep")))
    );

    public static final EntityType<SkyJellyfishEntity> SKY_JELLYFISH = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("sky_jellyfish"),
            EntityType.Builder.of(SkyJellyfishEntity::new, MobCategory.CREATURE)
                    .sized(0.8f, 1.1f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("sky_jellyfish")))
    );

    public static final EntityType<StarHummingbirdEntity> STAR_HUMMINGBIRD = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("star_hummingbird"),
            EntityType.Builder.of(StarHummingbirdEntity::new, MobCategory.CREATURE)
                    .sized(0.35f, 0.35f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("star_hummingbird")))
    );

    public static final EntityType<StormSpiritEntity> STORM_SPIRIT = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("storm_spirit"),
            EntityType.Builder.of(StormSpiritEntity::new, MobCategory.MONSTER)
                    .sized(0.8f, 1.8f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("storm_spirit")))
    );

    // Projectile
    public static final EntityType<ThornEntity> THORN = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            WorldBosses.id("thorn"),
            EntityType.Builder.<ThornEntity>of(ThornEntity::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.25f, 0.25f)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, WorldBosses.id("thorn")))
    );

    /** Wraps a predicate so it only passes in a given biome (keeps mobs out of other regions). */
    private static <T extends Mob> SpawnPlacements.SpawnPredicate<T> inBiome(
            String biome, SpawnPlacements.SpawnPredicate<T> rules) {
        // The biome name becomes a key once, when the predicate is built at registration, and
        // every later test compares against that same key. WorldBosses.id puts the name in the
        // mod's namespace, so "umbral_depths" refers to the mod's own biome, not a vanilla one.
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, WorldBosses.id(biome));
        // The returned lambda has the same shape as a vanilla spawn predicate, so it can take the
        // wrapped rule's place in SpawnPlacements.register. It receives the spawning type, which
        // lets one wrapper serve both MONSTER and CREATURE types.
        return (type, level, reason, pos, random) -> {
            // Only gate natural/chunk-generation spawning to the target biome;
            // spawn eggs and commands are still allowed anywhere.
            if (reason == EntitySpawnReason.NATURAL || reason == EntitySpawnReason.CHUNK_GENERATION) {
                // Chunk-generation spawns pass through this biome gate but not the cap below. Any
                // other reason, such as a spawner, skips both gates and goes straight to the
                // wrapped rule.
                if (!level.getBiome(pos).is(key)) return false;
            }
            // Natural hostile spawns also stop at the realm's own cap (realmSpawning.monsterCap).
            if (reason == EntitySpawnReason.NATURAL && type.getCategory() == MobCategory.MONSTER
                    && monstersAround(level, pos) >= WorldBossesConfig.INSTANCE.realmSpawning.monsterCap) {
                // The count runs only for NATURAL spawns of MONSTER-category types, because &&
                // stops early otherwise, and the biome check above has already refused positions
                // outside the biome without scanning any entities. The cap is read from the config
                // on each test rather than captured at registration. Example: with a cap of 20 and
                // 20 monsters counted, 20 >= 20 rejects the spawn, while 19 lets it through; a cap
                // of 0 rejects every natural monster spawn.
                return false;
            }
            // The wrapped rule decides only after both gates pass, so any randomness inside it,
            // like THORN_VINE's roll, is drawn only for positions that already passed.
            return rules.test(type, level, reason, pos, random);
        };
    }

    /** Hostile mobs in the 17 x 17 chunks around pos, the area vanilla's cap counts per player. */
    private static int monstersAround(ServerLevelAccessor level, BlockPos pos) {
        // Shifting right by 4 is floor division by 16, so it gives the chunk coordinate for
        // negative positions too: x = -1 gives chunk -1, not 0. Z is handled the same way on the
        // next line.
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        // Shifting left by 4 turns chunk coordinates back into block coordinates at chunk edges.
        // The box spans chunks chunkX-8 through chunkX+8 inclusive, because the upper bound is the
        // first block of chunk chunkX+9. Example: x = 100 is chunk 6, so the box runs from block
        // -32 to 240, which is 272 blocks or 17 chunks. Vertically it covers the whole build
        // height, with +1 so the top block layer falls inside.
        AABB area = new AABB((chunkX - 8) << 4, level.getMinY(), (chunkZ - 8) << 4,
                (chunkX + 9) << 4, level.getMaxY() + 1, (chunkZ + 9) << 4);
        // Every Mob in the box whose type is in MONSTER category counts, bosses and shadow clones
        // included, whatever biome it stands in. getEntitiesOfClass sees only loaded entities, so
        // mobs in unloaded chunks inside the box are not counted. The scan costs time in
        // proportion to the entities in the box and runs on every capped natural spawn attempt.
        return level.getEntitiesOfClass(Mob.class, area, mob -> mob.getType().getCategory() == MobCategory.MONSTER).size();
    }

    /**
     * Call this once during mod initialization. It binds default attributes to each living type,
     * which the game needs before such an entity can be created, and it registers placement rules,
     * which SpawnPlacements refuses to register a second time for the same type. The order between
     * types carries no meaning.
     */
    public static void register() {
        // Attribute builders come from each entity class's static createAttributes(), so base
        // stats are changed there and not here.
        FabricDefaultAttributeRegistry.register(SYLVARON, SylvaronEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(AUREON, AureonEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(NEKHRAZ, NekhrazEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(VARKHUL, VarkhulEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(MORVATH, MorvathEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(ELYNDRA, ElyndraEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(ASTRAEL, AstraelEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(SHADOW_KING, ShadowKingEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(DRAGON_MOTHER, DragonMotherEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(STORM_GRIFFIN, StormGriffinEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(SHADOW_WEAVER, ShadowWeaverEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(SHADOW_CLONE, ShadowCloneEntity.createAttributes());
        // Like the bosses and SHADOW_CLONE, this type gets attributes but no placement rule in
        // this method, so inBiome's biome gate and realm cap never apply to it.
        FabricDefaultAttributeRegistry.register(SHARD_SENTINEL, ShardSentinelEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(GOBLIN, GoblinEntity.createAttributes());
        // DARK_SLIME gets the generic monster attribute set instead of a builder from its own
        // class, so giving it different base stats means changing this line.
        FabricDefaultAttributeRegistry.register(DARK_SLIME, net.minecraft.world.entity.monster.Monster.createMonsterAttributes());
        FabricDefaultAttributeRegistry.register(SKELETON_WARRIOR, SkeletonWarriorEntity.createAttributes());
        // Natural spawns limited to the Umbral Depths biome.
        SpawnPlacements.register(GOBLIN, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("umbral_depths",
                        net.minecraft.world.entity.monster.Monster::checkAnyLightMonsterSpawnRules));
        // DarkSlimeEntity supplies its own spawn rule, and inBiome still applies the biome gate
        // and the realm cap before that rule runs.
        SpawnPlacements.register(DARK_SLIME, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("umbral_depths", DarkSlimeEntity::checkDarkSlimeSpawnRules));
        FabricDefaultAttributeRegistry.register(SHADOW_VIPER, ShadowViperEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(SCARECROW, ScarecrowEntity.createAttributes());
        // The any-light rule does not test darkness, unlike SCARECROW's rule below, so vipers can
        // also spawn in lit parts of the biome. Both vanilla monster rules refuse spawns on
        // Peaceful difficulty.
        SpawnPlacements.register(SHADOW_VIPER, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("umbral_depths",
                        net.minecraft.world.entity.monster.Monster::checkAnyLightMonsterSpawnRules));
        // checkMonsterSpawnRules adds the vanilla darkness test, so scarecrows need a dark enough
        // spot even inside umbral_depths.
        SpawnPlacements.register(SCARECROW, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("umbral_depths",
                        net.minecraft.world.entity.monster.Monster::checkMonsterSpawnRules));
        FabricDefaultAttributeRegistry.register(GNOME, GnomeEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(BABY_DRAGON, BabyDragonEntity.createAttributes());
        // Natural spawns limited to the Shattered Meadows biome.
        SpawnPlacements.register(GNOME, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("shattered_meadows", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        // CREATURE types use Mob::checkMobSpawnRules, which accepts spawner spawns and otherwise
        // requires the block below to be a valid spawn for the type. As CREATURE types they never
        // reach the realm cap.
        SpawnPlacements.register(BABY_DRAGON, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("shattered_meadows", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        FabricDefaultAttributeRegistry.register(NYMPH, NymphEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(ANGEL, AngelEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(PEGASUS, PegasusEntity.createAttributes());
        // Celestial Heights biome only.
        SpawnPlacements.register(NYMPH, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("celestial_heights", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        // The MOTION_BLOCKING_NO_LEAVES heightmap is used when a surface spawn height is picked
        // for this type. It ignores leaves, so those positions land under tree canopies rather
        // than on top of them.
        SpawnPlacements.register(ANGEL, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("celestial_heights", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        SpawnPlacements.register(PEGASUS, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("celestial_heights", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        // Skeleton Warrior — umbral_depths.
        SpawnPlacements.register(SKELETON_WARRIOR, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("umbral_depths",
                        net.minecraft.world.entity.monster.Monster::checkMonsterSpawnRules));

        // ── Wilds Critters attributes + biome-gated spawns ──────────────────
        FabricDefaultAttributeRegistry.register(WOLPERTINGER, WolpertingerEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(MOSS_BOAR, MossBoarEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(GIANT_SNAIL, GiantSnailEntity.createAttributes());
        // THORN_VINE is the only MONSTER-category type among these four, so it alone in this group
        // is subject to the realm cap.
        FabricDefaultAttributeRegistry.register(THORN_VINE, ThornVineEntity.createAttributes());
        // ── Celestial Critters attributes ────────────────────────────────────
        FabricDefaultAttributeRegistry.register(CLOUD_SHEEP, CloudSheepEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(SKY_JELLYFISH, SkyJellyfishEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(STAR_HUMMINGBIRD, StarHummingbirdEntity.createAttributes());
        // STORM_SPIRIT is the MONSTER-category member of the celestial group and the only one in
        // that group with its own spawn rule.
        FabricDefaultAttributeRegistry.register(STORM_SPIRIT, StormSpiritEntity.createAttributes());
        // Shattered Meadows biome only.
        SpawnPlacements.register(WOLPERTINGER, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("shattered_meadows", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        SpawnPlacements.register(MOSS_BOAR, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("shattered_meadows", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        SpawnPlacements.register(GIANT_SNAIL, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("shattered_meadows", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        // The roll comes first, so the vanilla check runs only for the third of attempts that win
        // it. The combined lambda is still wrapped by inBiome, so the biome and cap checks run
        // before either part. The any-light rule means no darkness is needed.
        SpawnPlacements.register(THORN_VINE, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                // One-in-three chance, at any light level.
                inBiome("shattered_meadows",
                        (type, level, reason, pos, random) -> random.nextInt(3) == 0
                                && net.minecraft.world.entity.monster.Monster
                                .checkAnyLightMonsterSpawnRules(type, level, reason, pos, random)));
        // Celestial Heights biome only.
        SpawnPlacements.register(CLOUD_SHEEP, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("celestial_heights", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        SpawnPlacements.register(SKY_JELLYFISH, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("celestial_heights", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        SpawnPlacements.register(STAR_HUMMINGBIRD, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("celestial_heights", net.minecraft.world.entity.Mob::checkMobSpawnRules));
        // checkStormSpiritSpawnRules runs only after inBiome's gates. As a MONSTER-category type,
        // its natural spawns also count toward the realm cap and stop at it.
        SpawnPlacements.register(STORM_SPIRIT, SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                inBiome("celestial_heights", StormSpiritEntity::checkStormSpiritSpawnRules));

        // Logged only after all the attribute and placement calls have returned. If any of them
        // throws, this line is never reached, so a missing message marks a startup that failed
        // partway through.
        WorldBosses.LOGGER.info("Registered World Bosses entities.");
    }
}
