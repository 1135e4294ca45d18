// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.attribute.EnvironmentAttributeReader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * The view world generation has while decorating one chunk: blocks are read and written in the
 * level's chunks without finishing (decorating) the neighbours; entities go straight into the level.
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;
    private final RandomSource random;

    public WorldGenRegion(ServerLevel level, ChunkPos center) {
        this.level = level;
        this.center = center;
        this.random = RandomSource.create(level.getSeed() ^ center.toLong() * 0x9E3779B97F4A7C15L);
    }

    public ChunkPos getCenter() { return center; }

    @Override
    public ServerLevel getLevel() { return level; }

    @Override
    public long getSeed() { return level.getSeed(); }

    @Override
    public RandomSource getRandom() { return random; }

    public EnvironmentAttributeReader environmentAttributes() { return level.environmentAttributes(); }

    @Override
    public int getMinY() { return level.getMinY(); }

    @Override
    public int getHeight() { return level.getHeight(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        return level.getChunkForGeneration(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return level.getChunkForGeneration(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntity(pos.immutable());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return level.setBlockForGeneration(pos, state); }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return level.getChunkForGeneration(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) { return level.getBiome(pos); }

    /** The region covers the centre chunk and its eight neighbours. */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return Math.abs(chunkX - center.x()) <= 1 && Math.abs(chunkZ - center.z()) <= 1;
    }

    /**
     * Any chunk is returned, and the requested status is ignored; the game's region throws for a
     * chunk outside its bounds.
     */
    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status) { return level.getChunkForGeneration(chunkX, chunkZ); }

    @Override
    public boolean isClientSide() { return false; }

    @Override
    public RegistryAccess registryAccess() { return level.registryAccess(); }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) { return level.getBrightness(layer, pos); }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        return level.getEntities(except, box, predicate);
    }

    @Override
    public List<? extends Player> players() { return level.players(); }

    @Override
    public boolean addFreshEntity(Entity entity) { return level.addFreshEntity(entity); }

    @Override
    public MinecraftServer getServer() { return level.getServer(); }

    @Override
    public Difficulty getDifficulty() { return level.getDifficulty(); }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(level.getDifficulty(), level.getDayTime(), 0L, level.getMoonBrightness());
    }

    @Override
    public long getGameTime() { return level.getGameTime(); }

    @Override
    public long getDayTime() { return level.getDayTime(); }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) { level.scheduleTick(pos, block, delay); }

    @Override
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void gameEvent(@Nullable Entity source, GameEvent event, BlockPos pos) {
    }
}
