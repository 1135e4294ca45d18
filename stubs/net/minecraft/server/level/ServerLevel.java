// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;

/**
 * The server's level of one dimension: it generates its chunks, keeps saved data in the world
 * folder, and its tick advances time, loads chunks near players and runs scheduled ticks, random
 * ticks, natural spawning (game rule doMobSpawning), block entity tickers and entity ticks.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a player are kept loaded and ticked. */
    public static final int SIMULATION_DISTANCE = 4;
    /**
     * Fixed at the game's default count; the game instead reads the randomTickSpeed game rule on
     * every tick, so changing that rule has no effect in this stub.
     */
    private static final int RANDOM_TICKS_PER_SECTION = 3;
    private static final int PARTICLE_LOG_SIZE = 4096;
    /** Natural spawning: a pass every 20 ticks, 3 tries per player, 24 to 64 blocks from it. */
    private static final int SPAWN_INTERVAL = 20, SPAWN_TRIES = 3, SPAWN_MIN = 24, SPAWN_MAX = 64;
    /**
     * Only these two categories spawn naturally here; the game's spawner also handles the ambient,
     * water and other categories.
     */
    private static final MobCategory[] SPAWN_CATEGORIES = {MobCategory.MONSTER, MobCategory.CREATURE};

    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final Deque<SentParticles> sentParticles = new ArrayDeque<>();

    /** A particle burst sent to the players near it (kept so a run can see what was shown). */
    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count, int receivers) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, RegistryAccess registryAccess,
                       long seed, int minY, int height) {
        super(dimension, false, registryAccess, minY, height, seed ^ dimension.identifier().hashCode());
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, seed);
        this.dataStorage = new DimensionDataStorage(dataFolder(server, dimension));
    }

    /** data/ of the world folder for the overworld, dimensions/<ns>/<path>/data/ for the others. */
    private static @Nullable Path dataFolder(MinecraftServer server, ResourceKey<Level> dimension) {
        Path root = server.getWorldPath(LevelResource.ROOT);
        if (root == null) return null;
        if (dimension == OVERWORLD) return root.resolve("data");
        return root.resolve("dimensions").resolve(dimension.identifier().getNamespace())
                .resolve(dimension.identifier().getPath()).resolve("data");
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    @Override
    public long getSeed() { return seed; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public GameRules getGameRules() { return server.getGameRules(); }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(quartX, quartY, quartZ);
    }

    // --- chunks --------------------------------------------------------------

    @Override
    protected LevelChunk createChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
        chunkSource.getGenerator().fillChunk(chunk, chunkSource.randomState());
        return chunk;
    }

    @Override
    protected void decorateChunk(LevelChunk chunk) {
        chunkSource.getGenerator().applyGeneration(this, chunk, new WorldGenRegion(this, chunk.getPos()));
    }

    // --- players -------------------------------------------------------------

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> predicate) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (predicate.test(p)) out.add(p);
        return out;
    }

    /** Puts a joining (or arriving) player into this level. */
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    // --- particles (only shown; the sends are logged) ------------------------

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        return sendParticles(particle, false, false, x, y, z, count, xDist, yDist, zDist, speed);
    }

    /** Sends to each player within 32 blocks (512 when overrideLimiter); returns how many got it. */
    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y,
                                                         double z, int count, double xDist, double yDist, double zDist, double speed) {
        // Only the particle, its position, the count and the number of receivers are recorded; the
        // spreads, the speed and alwaysShow, which the game puts into the particle packet, are
        // dropped.
        double range = overrideLimiter ? 512.0 : 32.0;
        int receivers = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < range * range) receivers++;
        logParticles(new SentParticles(particle, x, y, z, count, receivers));
        return receivers;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow,
                                                             double x, double y, double z, int count,
                                                             double xDist, double yDist, double zDist, double speed) {
        if (player.level() != this) return false;
        double range = overrideLimiter ? 512.0 : 32.0;
        boolean sent = player.distanceToSqr(x, y, z) < range * range;
        logParticles(new SentParticles(particle, x, y, z, count, sent ? 1 : 0));
        return sent;
    }

    private void logParticles(SentParticles sent) {
        if (sentParticles.size() >= PARTICLE_LOG_SIZE) sentParticles.removeFirst();
        sentParticles.addLast(sent);
    }

    /** The latest particle sends, oldest first. */
    public List<SentParticles> recentParticles() { return new ArrayList<>(sentParticles); }

    // --- ticking -------------------------------------------------------------

    /** One game tick of this level. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is ignored here, whereas the game passes it on to its chunk-source tick;
        // entities are also ticked on every tick, while the game stops ticking them once the level
        // has been without players for a while.
        advanceTime();
        List<ServerPlayer> players = players();
        List<LevelChunk> ticking = new ArrayList<>();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        for (ServerPlayer player : players) {
            ChunkPos center = new ChunkPos(player.blockPosition());
            for (int dx = -SIMULATION_DISTANCE; dx <= SIMULATION_DISTANCE; dx++) {
                for (int dz = -SIMULATION_DISTANCE; dz <= SIMULATION_DISTANCE; dz++) {
                    if (seen.add(ChunkPos.asLong(center.x() + dx, center.z() + dz))) {
                        ticking.add(getChunkAt(center.x() + dx, center.z() + dz));
                    }
                }
            }
        }
        for (ScheduledTick due : pollDueTicks()) {
            BlockState state = getBlockState(due.pos());
            if (state.is(due.block())) state.tick(this, due.pos(), random);
        }
        for (LevelChunk chunk : ticking) {
            chunk.incrementInhabitedTime(1);
            randomTickChunk(chunk);
        }
        if (getGameTime() % SPAWN_INTERVAL == 0 && getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING)) spawnNaturally(players);
        // The game ticks entities first and block entities after them; this stub runs them in the
        // other order.
        tickBlockEntities();
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved() && entity.level() == this) entity.tick();
        }
        purgeRemovedEntities();
    }

    private void randomTickChunk(LevelChunk chunk) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int s = 0; s < chunk.getSectionsCount(); s++) {
            if (!chunk.hasSection(s)) continue;
            for (int i = 0; i < RANDOM_TICKS_PER_SECTION; i++) {
                cursor.set(chunk.getPos().getMinBlockX() + random.nextInt(16), getMinY() + (s << 4) + random.nextInt(16),
                        chunk.getPos().getMinBlockZ() + random.nextInt(16));
                BlockState state = chunk.getBlockState(cursor);
                if (state.isRandomlyTicking()) state.randomTick(this, cursor.immutable(), random);
            }
        }
    }

    /**
     * Each try picks a loaded column 24 to 64 blocks from a non-spectator player, a category the
     * biome there spawns (below its cap of mobs of that category near the player) and an entry by
     * weight, then spawns its group there, each member where its placement and spawn rules allow.
     */
    private void spawnNaturally(List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            if (player.isSpectator()) continue;
            for (int i = 0; i < SPAWN_TRIES; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0, distance = SPAWN_MIN + random.nextDouble() * (SPAWN_MAX - SPAWN_MIN);
                int x = Mth.floor(player.getX() + Math.cos(angle) * distance), z = Mth.floor(player.getZ() + Math.sin(angle) * distance);
                if (!hasChunk(x >> 4, z >> 4)) continue;
                BlockPos origin = new BlockPos(x, getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                MobSpawnSettings settings = getBiome(origin).value().getMobSettings();
                List<MobCategory> open = new ArrayList<>();
                for (MobCategory category : SPAWN_CATEGORIES) {
                    if (!settings.getMobsToSpawn(category).isEmpty() && belowCap(player, category)) open.add(category);
                }
                if (open.isEmpty()) continue;
                MobCategory category = open.get(random.nextInt(open.size()));
                settings.getMobsToSpawn(category).getRandom(random).ifPresent(data -> spawnGroup(player, category, data, origin));
            }
        }
    }

    private boolean belowCap(ServerPlayer player, MobCategory category) {
        // The count near the player is compared directly with the per-chunk figure; the game
        // scales its caps by the number of chunks that players keep spawnable.
        return getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(category.getDespawnDistance()),
                mob -> mob.getType().getCategory() == category).size() < category.getMaxInstancesPerChunk();
    }

    private void spawnGroup(ServerPlayer player, MobCategory category, MobSpawnSettings.SpawnerData data, BlockPos origin) {
        EntityType<?> type = data.type();
        SpawnGroupData group = null;
        for (int n = data.count().sample(random); n > 0 && belowCap(player, category); n--) {
            int x = origin.getX() + random.nextInt(5) - random.nextInt(5), z = origin.getZ() + random.nextInt(5) - random.nextInt(5);
            if (!hasChunk(x >> 4, z >> 4)) continue;
            BlockPos pos = new BlockPos(x, getHeight(SpawnPlacements.getHeightmapType(type), x, z), z);
            if (player.distanceToSqr(pos.getBottomCenter()) < SPAWN_MIN * SPAWN_MIN || !SpawnPlacements.isSpawnPositionOk(type, this, pos)
                    || !noCollision(type.getSpawnAABB(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5))
                    || !SpawnPlacements.checkSpawnRules(type, this, EntitySpawnReason.NATURAL, pos, random)) continue;
            if (!(type.create(this, EntitySpawnReason.NATURAL) instanceof Mob mob)) return;
            mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            if (!mob.checkSpawnRules(this, EntitySpawnReason.NATURAL) || !mob.checkSpawnObstruction(this)) continue;
            group = mob.finalizeSpawn(this, getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, group);
            addFreshEntityWithPassengers(mob);
        }
    }

    /** Writes the dirty saved data of this level. */
    public void save() { dataStorage.saveAndJoin(); }
}
