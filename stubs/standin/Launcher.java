// Stand-in for the game's launcher (Fabric Loader's start and the integrated server), written for this project (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.fabricmc.loader.impl.ClasspathResources;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.CheckerboardColumnBiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Does the host's part of the start and no more: runs the mods' main entrypoints, then the client
 * ones, creates the server with its levels, logs one player in (JOIN fires) and its client
 * (Minecraft.getInstance()), then ticks the server and the client and runs typed lines as that
 * player's commands (or, starting with ".", its actions on the client). {@link #boot()} is the one call that tests and tries make too.
 */
public final class Launcher {
    /** The running server and the player that joined it. */
    public record Host(MinecraftServer server, ServerPlayer player) {
    }

    private static Host host;

    private Launcher() {
    }

    /**
     * Boots once per process and hands back the same host afterwards. The player is an operator
     * unless the system property standin.op is false.
     */
    public static synchronized Host boot() {
        if (host != null) return host;
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer initializer : loader.getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        for (ClientModInitializer initializer : loader.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }

        RegistryDataLoader.Worldgen worldgen = RegistryDataLoader.loadWorldgen();
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        Registry.register(biomes, Identifier.withDefaultNamespace("plains"), new Biome(MobSpawnSettings.EMPTY));
        for (ClasspathResources.Entry file : ClasspathResources.find("data", "worldgen/biome", ".json")) {
            Registry.register(biomes, Identifier.fromNamespaceAndPath(file.namespace(), file.path()),
                    readBiome(JsonParser.parseString(file.read()).getAsJsonObject(), worldgen.placedFeatures()));
        }
        List<Registry<?>> dataRegistries = new ArrayList<>(worldgen.all());
        dataRegistries.add(biomes);
        RegistryAccess.Frozen registries = RegistryAccess.withBuiltIns(dataRegistries);
        TagLoader.loadAndBindAll(registries);

        MinecraftServer server = new MinecraftServer(loader.getGameDir().resolve("world"));
        server.reloadResources();
        long seed = Long.getLong("standin.seed", 20261217L);
        FixedBiomeSource plains = new FixedBiomeSource(biomes.get(Identifier.withDefaultNamespace("plains")).orElseThrow());
        // Plain ground at the heights of the game's own terrain: grass at y 63, a nether floor at
        // y 40, end stone up to y 59.
        addLevel(server, registries, Level.OVERWORLD, new FlatLevelSource(plains, layers(
                Blocks.STONE.defaultBlockState(), 124, Blocks.DIRT.defaultBlockState(), 3, Blocks.GRASS_BLOCK.defaultBlockState(), 1)),
                seed, -64, 384);
        addLevel(server, registries, Level.NETHER, new FlatLevelSource(plains, layers(
                Blocks.STONE.defaultBlockState(), 40, Blocks.SOUL_SAND.defaultBlockState(), 1)), seed, 0, 256);
        addLevel(server, registries, Level.END, new FlatLevelSource(plains, layers(Blocks.END_STONE.defaultBlockState(), 60)),
                seed, 0, 256);
        for (ClasspathResources.Entry file : ClasspathResources.find("data", "dimension", ".json")) {
            addDimension(server, registries, biomes, seed, file);
        }

        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(server, overworld, "Player");
        if (Boolean.parseBoolean(System.getProperty("standin.op", "true"))) {
            server.getPlayerList().op(player.getUUID(), PermissionLevel.OWNERS);
        }
        int surface = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        player.snapTo(new BlockPos(0, surface, 0).getBottomCenter());
        overworld.addNewPlayer(player);
        server.getPlayerList().placeNewPlayer(player);
        new Minecraft(player);
        host = new Host(server, player);
        return host;
    }

    private static void addLevel(MinecraftServer server, RegistryAccess registries, ResourceKey<Level> dimension,
                                 ChunkGenerator generator, long seed, int minY, int height) {
        ServerLevel level = new ServerLevel(server, dimension, generator, registries, seed, minY, height);
        level.setDifficulty(Difficulty.NORMAL);
        server.addLevel(dimension, level);
    }

    /** Layers from the bottom up, given as pairs of block state and count. */
    private static List<BlockState> layers(Object... pairs) {
        List<BlockState> out = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) out.addAll(Collections.nCopies((Integer) pairs[i + 1], (BlockState) pairs[i]));
        return out;
    }

    /** A biome file: its spawners (per category: type, weight, minCount, maxCount) and creature_spawn_probability. */
    private static Biome readBiome(JsonObject json, Registry<PlacedFeature> placedFeatures) {
        Map<MobCategory, WeightedList<MobSpawnSettings.SpawnerData>> spawners = new EnumMap<>(MobCategory.class);
        JsonObject byCategory = json.has("spawners") ? json.getAsJsonObject("spawners") : new JsonObject();
        for (String category : byCategory.keySet()) {
            List<Weighted<MobSpawnSettings.SpawnerData>> entries = new ArrayList<>();
            for (JsonElement element : byCategory.getAsJsonArray(category)) {
                JsonObject entry = element.getAsJsonObject();
                Identifier typeId = Identifier.parse(entry.get("type").getAsString());
                if (!BuiltInRegistries.ENTITY_TYPE.containsKey(typeId)) throw new IllegalArgumentException("Unknown entity type " + typeId);
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(typeId);
                entries.add(new Weighted<>(new MobSpawnSettings.SpawnerData(type,
                        UniformInt.of(entry.get("minCount").getAsInt(), entry.get("maxCount").getAsInt())), entry.get("weight").getAsInt()));
            }
            spawners.put(MobCategory.valueOf(category.toUpperCase(Locale.ROOT)), WeightedList.of(entries));
        }
        float probability = json.has("creature_spawn_probability") ? json.get("creature_spawn_probability").getAsFloat() : 0.1F;
        return new Biome(new MobSpawnSettings(probability, spawners), PlacedFeature.readList(json.get("features"), placedFeatures));
    }

    /**
     * A level for a data/<ns>/dimension/<path>.json file: height from its dimension_type file, the
     * generator and biome source its "generator" names ("minecraft:noise" with its settings id;
     * "minecraft:fixed" or "minecraft:checkerboard" biomes).
     */
    private static void addDimension(MinecraftServer server, RegistryAccess registries, Registry<Biome> biomes, long seed,
                                     ClasspathResources.Entry file) {
        JsonObject json = JsonParser.parseString(file.read()).getAsJsonObject();
        Identifier typeId = Identifier.parse(json.get("type").getAsString());
        JsonObject type = readJson("data/" + typeId.getNamespace() + "/dimension_type/" + typeId.getPath() + ".json");
        JsonObject generator = json.getAsJsonObject("generator");
        JsonObject source = generator.getAsJsonObject("biome_source");
        String sourceType = source.get("type").getAsString();
        BiomeSource biomeSource = switch (sourceType) {
            case "minecraft:fixed" -> new FixedBiomeSource(biome(biomes, source.get("biome").getAsString()));
            case "minecraft:checkerboard" -> {
                List<Holder<Biome>> list = new ArrayList<>();
                for (JsonElement id : source.getAsJsonArray("biomes")) list.add(biome(biomes, id.getAsString()));
                yield new CheckerboardColumnBiomeSource(list, source.has("scale") ? source.get("scale").getAsInt() : 2);
            }
            default -> throw new IllegalArgumentException("Unknown biome source " + sourceType + " in dimension " + file.path());
        };
        if (!generator.get("type").getAsString().equals("minecraft:noise")) {
            throw new IllegalArgumentException("Unknown generator " + generator.get("type") + " in dimension " + file.path());
        }
        ChunkGenerator chunkGenerator = new NoiseBasedChunkGenerator(biomeSource, Identifier.parse(generator.get("settings").getAsString()));
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath(file.namespace(), file.path()));
        addLevel(server, registries, key, chunkGenerator, seed, type.get("min_y").getAsInt(), type.get("height").getAsInt());
    }

    private static Holder<Biome> biome(Registry<Biome> biomes, String id) {
        return biomes.get(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("Unknown biome " + id));
    }

    private static JsonObject readJson(String resource) {
        try (InputStream in = ClasspathResources.loader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalArgumentException("Missing " + resource);
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Boots, ticks 20 times a second and runs each line of standard input as the player's command, until /stop or the end of input; then saves the levels. */
    public static void main(String[] args) throws Exception {
        if (System.getProperty("fabric.gameDir") == null) System.setProperty("fabric.gameDir", "run");
        Host started = boot();
        MinecraftServer server = started.server();
        ServerPlayer player = started.player();
        ConcurrentLinkedQueue<String> typed = new ConcurrentLinkedQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) typed.add(line);
            } catch (Exception ignored) {
                // standard input closed
            }
            typed.add("\u0000");
        }, "Console");
        console.setDaemon(true);
        console.start();

        int printed = 0;
        long next = System.nanoTime();
        while (true) {
            Screen before = Minecraft.getInstance().screen;
            for (String line; server.isRunning() && (line = typed.poll()) != null; ) {
                if (line.equals("\u0000")) server.halt(false);
                else if (line.strip().startsWith(".")) client(line.strip().substring(1).split("\\s+"));
                else if (!line.isBlank()) server.runCommand(player, line.strip());
            }
            if (!server.isRunning()) break;
            server.tickServer(() -> true);
            Minecraft.getInstance().tick();
            printed = print(player, printed);
            if (Minecraft.getInstance().screen != before) show(Minecraft.getInstance());
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        print(player, printed);
        server.saveAllLevels();
    }

    /**
     * A line starting with "." is the player's action on the client: "slot N" (select hotbar slot
     * N, 0-8), "sneak" (start or stop sneaking), "use" (right-click with the main-hand item), "useon X Y Z" (right-click that block), "attack" (hit the nearest living entity within 6 blocks), "respawn" (after death), and on the open screen "click X Y
     * [BUTTON]", "key CODE" (with no screen open: E, 69, opens the creative inventory in creative mode), "scroll AMOUNT", "show" (print what it shows).
     */
    private static void client(String[] words) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        switch (words[0]) {
            case "use" -> mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
            case "sneak" -> {
                mc.player.setShiftKeyDown(!mc.player.isShiftKeyDown());
                mc.serverPlayer().setShiftKeyDown(mc.player.isShiftKeyDown());
            }
            case "slot" -> {
                mc.player.getInventory().setSelectedSlot(Integer.parseInt(words[1]));
                mc.serverPlayer().getInventory().setSelectedSlot(Integer.parseInt(words[1]));
            }
            case "useon" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
            }
            case "click" -> {
                if (screen != null) screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        words.length > 3 ? Integer.parseInt(words[3]) : 0), false);
            }
            case "key" -> {
                if (screen != null) screen.keyPressed(new KeyEvent(Integer.parseInt(words[1]), 0, 0));
                else mc.keyPressedInGame(Integer.parseInt(words[1]));
            }
            case "scroll" -> {
                if (screen != null) screen.mouseScrolled(0, 0, 0, Double.parseDouble(words[1]));
            }
            case "attack" -> {
                ServerPlayer attacker = mc.serverPlayer();
                attacker.level().getEntitiesOfClass(LivingEntity.class, attacker.getBoundingBox().inflate(6), e -> e != attacker && e.isAlive())
                        .stream().min(java.util.Comparator.comparingDouble(attacker::distanceToSqr)).ifPresent(attacker::attack);
            }
            case "respawn" -> mc.serverPlayer().respawn();
            case "show" -> show(mc);
            default -> System.out.println("Unknown client action: " + words[0]);
        }
    }

    /** Prints the open screen's title and the text it draws, one draw per line. */
    private static void show(Minecraft mc) {
        if (mc.screen == null) {
            System.out.println("[no screen]");
            return;
        }
        System.out.println("[screen: " + mc.screen.getTitle().getString() + "]");
        for (String text : mc.extractFrame(0, 0).strings()) if (!text.isEmpty()) System.out.println("  " + text);
    }

    /** Prints the messages the player received since the last call, as text. */
    private static int print(Player player, int printed) {
        List<Player.ReceivedMessage> messages = player.receivedMessages();
        for (int i = printed; i < messages.size(); i++) System.out.println(messages.get(i).message().getString());
        return messages.size();
    }
}
