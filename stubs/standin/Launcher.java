// Stand-in for the game's launcher (Fabric Loader's start and the integrated server), written for this project (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Does the host's part of the start and no more: runs the mods' main entrypoints, creates the
 * server with its levels, logs one player in (JOIN fires), then ticks the server and runs typed
 * lines as that player's commands. {@link #boot()} is the one call that tests and tries make too.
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

        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        Registry.register(biomes, Identifier.withDefaultNamespace("plains"), new Biome(MobSpawnSettings.EMPTY));
        RegistryAccess.Frozen registries = RegistryAccess.withBuiltIns(List.of(biomes));
        TagLoader.loadAndBindAll(registries);

        MinecraftServer server = new MinecraftServer(loader.getGameDir().resolve("world"));
        long seed = Long.getLong("standin.seed", 20261217L);
        FixedBiomeSource plains = new FixedBiomeSource(biomes.get(Identifier.withDefaultNamespace("plains")).orElseThrow());
        addLevel(server, registries, Level.OVERWORLD, plains, seed,
                Blocks.STONE.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState());
        addLevel(server, registries, Level.NETHER, plains, seed,
                Blocks.STONE.defaultBlockState(), Blocks.SOUL_SAND.defaultBlockState());
        addLevel(server, registries, Level.END, plains, seed, Blocks.END_STONE.defaultBlockState());

        ServerLevel overworld = server.overworld();
        ServerPlayer player = new ServerPlayer(server, overworld, "Player");
        if (Boolean.parseBoolean(System.getProperty("standin.op", "true"))) {
            server.getPlayerList().op(player.getUUID(), PermissionLevel.OWNERS);
        }
        int surface = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        player.snapTo(new BlockPos(0, surface, 0).getBottomCenter());
        overworld.addNewPlayer(player);
        server.getPlayerList().placeNewPlayer(player);
        host = new Host(server, player);
        return host;
    }

    private static void addLevel(MinecraftServer server, RegistryAccess registries, ResourceKey<Level> dimension,
                                 FixedBiomeSource biomes, long seed, BlockState... layers) {
        ServerLevel level = new ServerLevel(server, dimension, new FlatLevelSource(biomes, List.of(layers)),
                registries, seed, -64, 384);
        level.setDifficulty(Difficulty.NORMAL);
        server.addLevel(dimension, level);
    }

    /** Boots, ticks 20 times a second and runs each line of standard input as the player's command. */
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
            for (String line; (line = typed.poll()) != null; ) {
                if (line.equals("\u0000")) {
                    printed = print(player, printed);
                    return;
                }
                if (!line.isBlank()) server.runCommand(player, line.strip());
            }
            server.tickServer(() -> true);
            printed = print(player, printed);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /** Prints the messages the player received since the last call, as text. */
    private static int print(Player player, int printed) {
        List<Player.ReceivedMessage> messages = player.receivedMessages();
        for (int i = printed; i < messages.size(); i++) System.out.println(messages.get(i).message().getString());
        return messages.size();
    }
}
