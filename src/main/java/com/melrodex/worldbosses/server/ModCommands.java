/*
 * Registers the /worldbosses command tree. The bare command prints three info lines, reload
 * re-reads the config and raid cache loot, and debug shows or sets the debug flag. The reload and
 * debug branches require moderator permission, while the bare command does not. Each handler
 * returns 1, which Brigadier counts as one success. Every message is a translation key styled with
 * a chat colour.
 */
package com.melrodex.worldbosses.server;

import com.melrodex.worldbosses.WorldBosses;
import com.melrodex.worldbosses.config.RaidCacheLootConfig;
import com.melrodex.worldbosses.config.WorldBossesConfig;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

public class ModCommands {
    public static void register() {
        // The lambda runs whenever the dispatcher is built, and the tree is registered again on
        // each run.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                    Commands.literal("worldbosses")
                            .executes(ModCommands::executeInfo)
                            .then(Commands.literal("reload")
                                    .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_MODERATOR))
                                    .executes(ModCommands::executeReload))
                            .then(Commands.literal("debug")
                                    .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_MODERATOR))
                                    .executes(ModCommands::executeDebugStatus)
                                    .then(Commands.argument("enabled", BoolArgumentType.bool())
                                            .executes(ModCommands::executeDebugSet)))
            );
        });

        WorldBosses.LOGGER.info("Registered World Bosses commands.");
    }

    /**
     * Sends three lines with broadcast set to false, so only the caller sees them.
     */
    private static int executeInfo(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(
                () -> Component.translatable("message.worldbosses.command.info.version", WorldBosses.VERSION)
                        .withStyle(ChatFormatting.GOLD),
                false
        );
        context.getSource().sendSuccess(
                () -> Component.translatable("message.worldbosses.command.info.reload")
                        .withStyle(ChatFormatting.YELLOW),
                false
        );
        context.getSource().sendSuccess(
                () -> Component.translatable("message.worldbosses.command.info.debug")
                        .withStyle(ChatFormatting.AQUA),
                false
        );
        return 1;
    }

    private static int executeDebugStatus(CommandContext<CommandSourceStack> context) {
        // A missing debug section is read as disabled and is not created here, unlike in
        // executeDebugSet.
        boolean enabled = WorldBossesConfig.INSTANCE.debug != null && WorldBossesConfig.INSTANCE.debug.enabled;
        context.getSource().sendSuccess(
                () -> Component.translatable(
                                "message.worldbosses.command.debug.status",
                                Component.translatable(enabled
                                        ? "message.worldbosses.command.debug.enabled"
                                        : "message.worldbosses.command.debug.disabled")
                        )
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
                false
        );
        return 1;
    }

    /**
     * Creates the debug section if it is absent, changes the flag, and saves the config so the
     * change survives a restart. The reply is broadcast to other operators (true), unlike the
     * status reply.
     */
    private static int executeDebugSet(CommandContext<CommandSourceStack> context) {
        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        if (WorldBossesConfig.INSTANCE.debug == null) {
            WorldBossesConfig.INSTANCE.debug = new WorldBossesConfig.DebugConfig();
        }

        WorldBossesConfig.INSTANCE.debug.enabled = enabled;
        WorldBossesConfig.save();

        context.getSource().sendSuccess(
                () -> Component.translatable(
                                "message.worldbosses.command.debug.set",
                                Component.translatable(enabled
                                        ? "message.worldbosses.command.debug.enabled"
                                        : "message.worldbosses.command.debug.disabled")
                        )
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
                true
        );
        WorldBosses.LOGGER.info("World Bosses debug mode {}.", enabled ? "enabled" : "disabled");
        return 1;
    }

    /**
     * The main config is loaded before the loot configs are reloaded. Each of the eleven raid
     * cache ids is then requested, so whatever work get does for them falls inside the timed span.
     */
    private static int executeReload(CommandContext<CommandSourceStack> context) {
        long startedAt = System.nanoTime();

        WorldBossesConfig.load();
        RaidCacheLootConfig.reloadAll();

        RaidCacheLootConfig.get("verdant_raid_cache");
        RaidCacheLootConfig.get("storm_raid_cache");
        RaidCacheLootConfig.get("dune_raid_cache");
        RaidCacheLootConfig.get("infernal_raid_cache");
        RaidCacheLootConfig.get("soul_raid_cache");
        RaidCacheLootConfig.get("void_raid_cache");
        RaidCacheLootConfig.get("primordial_raid_cache");
        RaidCacheLootConfig.get("umbral_raid_cache");
        RaidCacheLootConfig.get("dragon_raid_cache");
        RaidCacheLootConfig.get("griffin_raid_cache");
        RaidCacheLootConfig.get("weaver_raid_cache");

        // Integer division truncates, so 2_700_000 ns reports as 2 ms; the max keeps the value at
        // 0 or above.
        long elapsedMs = Math.max(0L, (System.nanoTime() - startedAt) / 1_000_000L);

        context.getSource().sendSuccess(
                () -> Component.translatable("message.worldbosses.command.reload.done", elapsedMs)
                        .withStyle(ChatFormatting.GREEN),
                true
        );

        WorldBosses.LOGGER.info("World Bosses configs reloaded in {} ms.", elapsedMs);
        return 1;
    }
}
