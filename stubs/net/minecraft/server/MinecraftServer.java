// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.fabricmc.loader.impl.ClasspathResources;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The game server: its levels by dimension, players, command tree (built on creation, when
 * CommandRegistrationCallback fires), advancements and tick counter. The launcher adds the levels.
 */
public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements;
    private final Commands commands;
    private final RecipeManager recipeManager = new RecipeManager();
    private final GameRules gameRules = new GameRules();
    private int tickCount;
    private volatile boolean running = true;

    public MinecraftServer(Path worldDir) {
        this(worldDir, ServerAdvancementManager.loadFromClasspath());
    }

    public MinecraftServer(Path worldDir, ServerAdvancementManager advancements) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.advancements = advancements;
        this.commands = new Commands(Commands.CommandSelection.INTEGRATED, CommandBuildContext.EMPTY);
    }

    public void addLevel(ResourceKey<Level> dimension, ServerLevel level) {
        levels.put(dimension, level);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return Set.copyOf(levels.keySet());
    }

    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public int getTickCount() { return tickCount; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public GameRules getGameRules() { return gameRules; }

    /**
     * Reads the data packs' recipes again (data/&lt;ns&gt;/recipe/*.json on the classpath), keeping
     * only the files whose fabric:load_conditions pass; the start and /reload call it.
     */
    public void reloadResources() {
        Map<Identifier, JsonElement> files = new LinkedHashMap<>();
        for (ClasspathResources.Entry file : ClasspathResources.find("data", "recipe", ".json")) {
            files.put(Identifier.fromNamespaceAndPath(file.namespace(), file.path()), JsonParser.parseString(file.read()));
        }
        recipeManager.load(files, json -> ResourceConditions.objectMatchesConditions(json, null));
        recipeManager.getErrors().forEach(error -> LOGGER.error("Couldn't load recipe {}", error));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** One server tick: count it, tick every level, then fire END_SERVER_TICK. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) level.tick(hasTimeLeft);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        if (tickCount % 6000 == 0) saveAllLevels();
    }

    /** Asks the server to stop; whoever runs it then saves the levels and ends. */
    public void halt(boolean waitForShutdown) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Writes every level's dirty saved data (every 6000 ticks, and when the server stops). */
    public void saveAllLevels() {
        for (ServerLevel level : List.copyOf(levels.values())) level.save();
    }

    /** The console's source: full permissions, feedback logged. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, overworld(), null, "Server", Component.literal("Server"),
                PermissionSet.ALL_PERMISSIONS);
    }

    /** A player's source: feedback to the player, permissions from its operator level. */
    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        CommandSource toPlayer = new CommandSource() {
            @Override public void sendSystemMessage(Component message) { player.sendSystemMessage(message); }
            @Override public boolean acceptsSuccess() { return true; }
            @Override public boolean acceptsFailure() { return true; }
            @Override public boolean shouldInformAdmins() { return true; }
        };
        ServerLevel level = player.level() instanceof ServerLevel serverLevel ? serverLevel : overworld();
        return new CommandSourceStack(toPlayer, this, level, player, player.getName().getString(),
                player.getDisplayName(), playerList.getPermissions(player));
    }

    /** Runs a line typed by the player (as chat with a leading '/' or the console would). */
    public int runCommand(ServerPlayer player, String line) {
        return commands.performPrefixedCommand(createCommandSourceStack(player), line);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }

    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }
}
