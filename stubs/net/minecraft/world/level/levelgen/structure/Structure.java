// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * A structure kind with its settings. generate() asks findGenerationPoint for a spot in a chunk
 * and lays out the pieces of the stub it returns.
 */
public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.mapCodec(i -> i.group(settingsCodec(i)).apply(i, factory));
    }

    public StructureSettings settings() { return settings; }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** The start at the context's chunk: its pieces, or INVALID_START when there is no spot. */
    public StructureStart generate(GenerationContext context) {
        // The point goes straight to piece layout with no biome check, unlike Minecraft, where
        // findValidGenerationPoint drops a point whose biome fails the structure's filter before
        // any pieces are built.
        Optional<GenerationStub> stub = findGenerationPoint(context);
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        StructureStart start = new StructureStart(this, context.chunkPos(), builder.build());
        return start.isValid() ? start : StructureStart.INVALID_START;
    }

    /** Biome filter: entries are biome ids or "#" tag ids; none means every biome. */
    public record StructureSettings(List<String> biomes) {
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.listOf().fieldOf("biomes").forGetter(StructureSettings::biomes)
        ).apply(i, StructureSettings::new));

        public Predicate<Holder<Biome>> biomePredicate() {
            return holder -> {
                // An empty list passes every biome here, whereas in Minecraft an empty biome set
                // matches no biome.
                if (biomes.isEmpty()) return true;
                for (String entry : biomes) {
                    boolean tag = entry.startsWith("#");
                    Identifier id = Identifier.tryParse(tag ? entry.substring(1) : entry);
                    if (id == null) continue;
                    if (tag ? holder.is(TagKey.create(Registries.BIOME, id)) : holder.is(ResourceKey.create(Registries.BIOME, id))) return true;
                }
                return false;
            };
        }
    }

    /** Where a structure starts and how to lay out its pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }

    /** What a structure may look at while choosing its spot in one chunk. */
    public static final class GenerationContext {
        private final ChunkGenerator chunkGenerator;
        private final BiomeSource biomeSource;
        private final RandomState randomState;
        private final ChunkPos chunkPos;
        private final long seed;
        private final LevelHeightAccessor heightAccessor;
        private final Predicate<Holder<Biome>> validBiome;
        private final RandomSource random;

        public GenerationContext(ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
                                 ChunkPos chunkPos, long seed, LevelHeightAccessor heightAccessor,
                                 Predicate<Holder<Biome>> validBiome) {
            this.chunkGenerator = chunkGenerator;
            this.biomeSource = biomeSource;
            this.randomState = randomState;
            this.chunkPos = chunkPos;
            this.seed = seed;
            this.heightAccessor = heightAccessor;
            this.validBiome = validBiome;
            // Seeded from the world seed XORed with the chunk coordinates times two constants;
            // Minecraft instead sets a large-feature seed on a WorldgenRandom, so the draws here
            // differ from the game's.
            this.random = RandomSource.create(seed ^ chunkPos.x() * 341873128712L ^ chunkPos.z() * 132897987541L);
        }

        public ChunkGenerator chunkGenerator() { return chunkGenerator; }

        public BiomeSource biomeResolver() { return biomeSource; }

        public RandomState randomState() { return randomState; }

        public ChunkPos chunkPos() { return chunkPos; }

        public LevelHeightAccessor heightAccessor() { return heightAccessor; }

        public Predicate<Holder<Biome>> validBiome() { return validBiome; }

        public RandomSource random() { return random; }

        /** Whether the biome at the stub's position passes the structure's filter. */
        public boolean isValidBiome(GenerationStub stub) {
            BlockPos pos = stub.position();
            return validBiome.test(biomeSource.getNoiseBiome(QuartPos.fromBlock(pos.getX()), QuartPos.fromBlock(pos.getY()),
                    QuartPos.fromBlock(pos.getZ())));
        }
    }
}
