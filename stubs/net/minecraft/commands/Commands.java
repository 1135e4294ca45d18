// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's command tree; mods add to it through CommandRegistrationCallback when it is built. */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");

    public enum CommandSelection {
        ALL(true, true), DEDICATED(false, true), INTEGRATED(true, false);

        public final boolean includeIntegrated;
        public final boolean includeDedicated;

        CommandSelection(boolean includeIntegrated, boolean includeDedicated) {
            this.includeIntegrated = includeIntegrated;
            this.includeDedicated = includeDedicated;
        }
    }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        // The game's /reload: reads the data packs (here: the recipes) again.
        dispatcher.register(literal("reload").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .executes(c -> {
                    c.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
                    c.getSource().getServer().reloadResources();
                    return 0;
                }));
        // The game's /stop: the levels are saved and the server ends.
        dispatcher.register(literal("stop").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_OWNER))
                .executes(c -> {
                    c.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
                    c.getSource().getServer().halt(false);
                    return 1;
                }));
        // The game's /give, here to the player who types it: /give <item id> [count].
        ArgumentType<String> word = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            return reader.getString().substring(start, reader.getCursor());
        };
        // Unlike Minecraft's /give, there is no target argument: the item goes to the player who
        // runs the command. The count is a plain word of one to four digits checked in give(), so
        // 0 is accepted here, while Minecraft's count starts at 1.
        dispatcher.register(literal("give").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(argument("item", word).executes(c -> give(c.getSource(), c.getArgument("item", String.class), "1"))
                        .then(argument("count", word).executes(c -> give(c.getSource(), c.getArgument("item", String.class),
                                c.getArgument("count", String.class))))));
        // The game's /summon, at the position of the player who types it: /summon <entity id>.
        dispatcher.register(literal("summon").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(argument("entity", word).executes(c -> summon(c.getSource(), c.getArgument("entity", String.class)))));
        // The game's /gamemode, for the player who types it: /gamemode <survival|creative|adventure|spectator>.
        dispatcher.register(literal("gamemode").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(argument("gamemode", word).executes(c -> gameMode(c.getSource(), c.getArgument("gamemode", String.class)))));
        // The game's /gamerule, here only for doMobSpawning: /gamerule doMobSpawning [true|false].
        String rule = GameRules.RULE_DOMOBSPAWNING.id();
        dispatcher.register(literal("gamerule").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .then(literal(rule).executes(c -> {
                    boolean value = c.getSource().getServer().getGameRules().getBoolean(GameRules.RULE_DOMOBSPAWNING);
                    c.getSource().sendSuccess(() -> Component.literal("Gamerule " + rule + " is currently set to: " + value), false);
                    return value ? 1 : 0;
                }).then(argument("value", BoolArgumentType.bool()).executes(c -> {
                    boolean value = BoolArgumentType.getBool(c, "value");
                    c.getSource().getServer().getGameRules().set(GameRules.RULE_DOMOBSPAWNING, value);
                    c.getSource().sendSuccess(() -> Component.literal("Gamerule " + rule + " is now set to: " + value), true);
                    return value ? 1 : 0;
                }))));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, selection);
    }

    private static int summon(CommandSourceStack source, String entityId) {
        Identifier id = Identifier.tryParse(entityId);
        // Unlike Minecraft, a source with no player cannot summon anything here. It gets the same
        // unknown-entity message as a bad id.
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id) || source.getPlayer() == null) {
            source.sendFailure(Component.literal("Unknown entity: " + entityId));
            return 0;
        }
        Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(id).spawn(source.getLevel(), source.getPlayer().blockPosition(), EntitySpawnReason.COMMAND);
        if (entity == null) return 0;
        source.sendSuccess(() -> Component.literal("Summoned new ").append(entity.getDisplayName()), true);
        return 1;
    }

    private static int gameMode(CommandSourceStack source, String name) {
        for (GameType type : GameType.values()) {
            if (type.getName().equals(name) && source.getPlayer() != null) {
                source.getPlayer().setGameMode(type);
                source.sendSuccess(() -> Component.literal("Set own game mode to " + name), true);
                return 1;
            }
        }
        source.sendFailure(Component.literal("Unknown game mode: " + name));
        return 0;
    }

    private static int give(CommandSourceStack source, String itemId, String count) {
        Identifier id = Identifier.tryParse(itemId);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id) || !count.matches("\\d{1,4}")) {
            source.sendFailure(Component.literal("Unknown item or count: " + itemId + " " + count));
            return 0;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), Integer.parseInt(count));
        source.sendSuccess(() -> Component.literal("Gave " + count + " [").append(stack.getHoverName()).append("] to " + source.getTextName()), true);
        if (source.getPlayer() != null && !source.getPlayer().getInventory().add(stack)) source.getPlayer().drop(stack, false);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a typed command line (a leading '/' is dropped); failures go back to the source. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", line, e);
            source.sendFailure(Component.translatableWithFallback("command.failed",
                    "An unexpected error occurred trying to execute that command").withStyle(ChatFormatting.RED));
            return 0;
        }
    }
}
