// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * A level: a block map kept in chunks (created on first access by createChunk), block entities
 * with their tickers, an entity list, game and day time, a seeded random and a world border.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", path));
    }

    protected final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final RandomSource random;
    private final RegistryAccess registryAccess;
    private final int minY;
    private final int height;
    private long gameTime;
    private long dayTime;
    private Difficulty difficulty = Difficulty.NORMAL;
    private final WorldBorder worldBorder = new WorldBorder();
    private @Nullable DamageSources damageSources;

    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Long, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    /** Positions of light-emitting blocks and their emission, for getBrightness(BLOCK). */
    private final Map<Long, Integer> lightSources = new HashMap<>();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private long tickOrder;

    protected record ScheduledTick(long dueTime, long order, BlockPos pos, Block block) implements Comparable<ScheduledTick> {
        public int compareTo(ScheduledTick o) {
            return dueTime != o.dueTime ? Long.compare(dueTime, o.dueTime) : Long.compare(order, o.order);
        }
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess,
                    int minY, int height, long randomSeed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
        this.minY = minY;
        this.height = height;
        this.random = RandomSource.create(randomSeed);
    }

    // --- identity and time ---------------------------------------------------

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public boolean isClientSide() { return clientSide; }

    @Override
    public RandomSource getRandom() { return random; }

    @Override
    public RegistryAccess registryAccess() { return registryAccess; }

    @Override
    public int getMinY() { return minY; }

    @Override
    public int getHeight() { return height; }

    @Override
    public long getGameTime() { return gameTime; }

    @Override
    public long getDayTime() { return dayTime; }

    /** Moon brightness from the moon phase (8 phases, one per day). */
    public float getMoonBrightness() {
        int phase = (int) (dayTime / 24000L % 8L + 8L) % 8;
        return new float[]{1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F}[phase];
    }

    @Override
    public @Nullable MinecraftServer getServer() { return null; }

    @Override
    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Moon brightness feeds in even when the chunk at pos is not loaded; Minecraft uses zero
        // for both inhabited time and moon brightness in that case.
        long inhabited = hasChunkAt(pos) ? getChunkAt(pos).getInhabitedTime() : 0L;
        return new DifficultyInstance(getDifficulty(), getDayTime(), inhabited, getMoonBrightness());
    }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    /** True for dimensions with a sky: all but the nether and the end. */
    public boolean hasSkyLight() { return dimension != NETHER && dimension != END; }

    // --- chunks and blocks ---------------------------------------------------

    /** Makes the chunk at (chunkX, chunkZ) with its base terrain; the server generates it. */
    protected LevelChunk createChunk(int chunkX, int chunkZ) {
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    /** Adds what goes on top of the base terrain (structures, features, mobs); nothing by default. */
    protected void decorateChunk(LevelChunk chunk) {
    }

    /** A chunk counts as loaded once it is complete (decorated). */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(chunkX, chunkZ));
        return chunk != null && chunk.isFull();
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status) { return getChunkAt(chunkX, chunkZ); }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunkAt(pos.getX() >> 4, pos.getZ() >> 4); }

    /** The complete chunk, made and decorated on first use. */
    public LevelChunk getChunkAt(int chunkX, int chunkZ) {
        LevelChunk chunk = getChunkForGeneration(chunkX, chunkZ);
        if (!chunk.isFull()) {
            chunk.setFull();
            decorateChunk(chunk);
            for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) registerTicker(be);
        }
        return chunk;
    }

    /** The chunk with at least its base terrain, without decorating it (world generation reads these). */
    public LevelChunk getChunkForGeneration(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = createChunk(chunkX, chunkZ);
            chunks.put(key, chunk);
            chunk.forEachBlock((pos, state) -> {
                int light = state.getLightEmission();
                if (light > 0) lightSources.put(pos.asLong(), light);
            });
        }
        return chunk;
    }

    /** Sets a block during world generation: no neighbour updates or placement hooks. */
    public boolean setBlockForGeneration(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        LevelChunk chunk = getChunkForGeneration(at.getX() >> 4, at.getZ() >> 4);
        BlockState old = chunk.setBlockState(at, state);
        if (old == null) return false;
        afterBlockChanged(chunk, at, old, state);
        return true;
    }

    private void afterBlockChanged(LevelChunk chunk, BlockPos at, BlockState old, BlockState state) {
        int emission = state.getLightEmission();
        if (emission > 0) lightSources.put(at.asLong(), emission); else lightSources.remove(at.asLong());
        // Block entity: dropped when the block changes, made when the new block has one.
        BlockEntity existing = chunk.getBlockEntities().get(at);
        if (existing != null && old.getBlock() != state.getBlock()) {
            chunk.getBlockEntities().remove(at);
            tickers.remove(at.asLong());
            existing.setRemoved();
            existing = null;
        }
        if (existing != null) {
            existing.setBlockState(state);
            if (chunk.isFull()) registerTicker(existing);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(at, state);
            if (created != null) {
                chunk.getBlockEntities().put(at, created);
                created.setLevel(this);
                if (chunk.isFull()) registerTicker(created);
            }
        }
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        LevelChunk chunk = getChunkAt(at);
        BlockState old = chunk.setBlockState(at, state);
        if (old == null) return false;
        afterBlockChanged(chunk, at, old, state);

        if (!clientSide && old.getBlock() != state.getBlock()) {
            if (this instanceof net.minecraft.server.level.ServerLevel server) {
                old.affectNeighborsAfterRemoval(server, at, false);
            }
            state.onPlace(this, at, old, false);
        }
        // Only the UPDATE_KNOWN_SHAPE bit of flags is read: unlike Minecraft, UPDATE_NEIGHBORS
        // triggers no neighbour block updates and UPDATE_CLIENTS sends nothing to clients, so
        // shape updates are the only way neighbours react.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            updateNeighbourShapes(at, state, flags, recursionLeft - 1);
        }
        return true;
    }

    /** Lets each neighbour react to the change at pos (updateShape) and stores what it returns. */
    protected void updateNeighbourShapes(BlockPos pos, BlockState changed, int flags, int recursionLeft) {
        for (Direction dir : Direction.values()) {
            BlockPos neighbourPos = pos.relative(dir);
            if (isOutsideBuildHeight(neighbourPos) || !hasChunkAt(neighbourPos)) continue;
            BlockState neighbour = getBlockState(neighbourPos);
            BlockState updated = neighbour.updateShape(this, this, neighbourPos, dir.getOpposite(), pos, changed, random);
            // A neighbour whose shape turns to air is simply set here; Minecraft's updateOrDestroy
            // would destroy it with its drops.
            if (updated != neighbour) setBlock(neighbourPos, updated, flags & ~Block.UPDATE_KNOWN_SHAPE, recursionLeft);
        }
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Reading a height here makes and decorates the chunk if needed; Minecraft's level answers
        // getMinY() for a chunk that is not loaded.
        return getChunkAt(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()));
    }

    /** The biome at quart (4-block) coordinates. */
    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);

    /** Sky light is 15 at or above the motion-blocking surface (if the dimension has a sky); block light falls off by one per block from each source. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // Sky light is all or nothing on the heightmap here, 15 or 0, with no spread under
            // overhangs and no dimming by translucent blocks as in Minecraft.
            return hasSkyLight() && pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) ? 15 : 0;
        }
        // Block light here is each source's emission minus its Manhattan distance, the best over
        // all sources, with blocks in between ignored; Minecraft's light engine spreads light only
        // through blocks that let it pass. Example: a source of 14 three blocks away gives 11,
        // even behind a wall.
        int best = 0;
        for (Map.Entry<Long, Integer> e : lightSources.entrySet()) {
            BlockPos src = BlockPos.of(e.getKey());
            int d = Math.abs(src.getX() - pos.getX()) + Math.abs(src.getY() - pos.getY()) + Math.abs(src.getZ() - pos.getZ());
            best = Math.max(best, e.getValue() - d);
        }
        return best;
    }

    // --- block entities ------------------------------------------------------

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return getChunkAt(pos).getBlockEntities().get(pos.immutable());
    }

    @SuppressWarnings("unchecked")
    private void registerTicker(BlockEntity be) {
        long key = be.getBlockPos().asLong();
        BlockState state = be.getBlockState();
        BlockEntityTicker<BlockEntity> ticker = state.getBlock() instanceof EntityBlock eb
                ? (BlockEntityTicker<BlockEntity>) eb.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType())
                : null;
        if (ticker != null) tickers.put(key, ticker); else tickers.remove(key);
    }

    /** Runs every block entity's ticker once. */
    protected void tickBlockEntities() {
        // Every registered ticker runs, whatever its distance from players; Minecraft ticks a
        // block entity only while its chunk is in ticking range.
        for (Map.Entry<Long, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockPos pos = BlockPos.of(e.getKey());
            BlockEntity be = getBlockEntity(pos);
            if (be == null || be.isRemoved()) {
                tickers.remove(e.getKey());
                continue;
            }
            e.getValue().tick(this, pos, be.getBlockState(), be);
        }
    }

    // --- scheduled ticks -----------------------------------------------------

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(gameTime + Math.max(0, delay), tickOrder++, pos.immutable(), block));
    }

    /** Polls the ticks that are due; the server runs them. */
    protected List<ScheduledTick> pollDueTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().dueTime() <= gameTime) due.add(scheduledTicks.poll());
        return due;
    }

    /** Advances game and day time by one tick. */
    protected void advanceTime() {
        gameTime++;
        dayTime++;
    }

    // --- entities ------------------------------------------------------------

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) return false;
        entities.add(entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Drops the entity from this level's list (used when it is removed or changes level). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
        entitiesByUuid.remove(entity.getUUID(), entity);
    }

    /** Forgets the entities that have been removed. */
    protected void purgeRemovedEntities() {
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            Entity e = it.next();
            if (e.isRemoved()) {
                it.remove();
                entitiesByUuid.remove(e.getUUID(), e);
            }
        }
    }

    public @Nullable Entity getEntity(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e != null && !e.isRemoved() ? e : null;
    }

    /** A snapshot of the live entities. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved()) out.add(e);
        return out;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        // Only the entities themselves are matched; Minecraft also returns the parts of multipart
        // entities such as the ender dragon.
        for (Entity e : new ArrayList<>(entities)) {
            if (e == except || e.isRemoved()) continue;
            if (e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** Environment attributes at a position, read from the biome there. */
    @SuppressWarnings("unchecked")
    public EnvironmentAttributeReader environmentAttributes() {
        return new EnvironmentAttributeReader() {
            @Override
            public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
                MobSpawnSettings spawns = getBiome(pos).value().getMobSettings();
                if (attribute == EnvironmentAttributes.NATURAL_MOB_SPAWNS) return (T) spawns;
                if (attribute == EnvironmentAttributes.CREATURE_WORLD_GEN_SPAWN_PROBABILITY) return (T) Float.valueOf(spawns.getCreatureProbability());
                return attribute.defaultValue();
            }
        };
    }

    // --- what only shows or sounds (inert) -----------------------------------

    @Override
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /**
     * The sound methods have empty bodies here, so a level that does not override them plays
     * nothing; in Minecraft a server level sends sounds to nearby players.
     */
    public void playSound(@Nullable Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    /** Entity status events go to clients, which only show them. */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    /**
     * Empty here; in Minecraft a game event reaches vibration listeners such as sculk sensors near
     * pos.
     */
    @Override
    public void gameEvent(@Nullable Entity source, GameEvent event, BlockPos pos) {
    }
}
