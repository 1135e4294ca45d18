// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;

/** Who runs a command: where feedback goes, the server, level, entity and the permissions held. */
public class CommandSourceStack {
    private final CommandSource source;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final String textName;
    private final Component displayName;
    private final PermissionSet permissions;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, MinecraftServer server, ServerLevel level, Entity entity,
                              String textName, Component displayName, PermissionSet permissions) {
        this(source, server, level, entity, textName, displayName, permissions, false);
    }

    private CommandSourceStack(CommandSource source, MinecraftServer server, ServerLevel level, Entity entity,
                               String textName, Component displayName, PermissionSet permissions, boolean silent) {
        this.source = source;
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.textName = textName;
        this.displayName = displayName;
        this.permissions = permissions;
        this.silent = silent;
    }

    public PermissionSet permissions() { return permissions; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Entity getEntity() { return entity; }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return displayName; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }

    public CommandSourceStack withPermission(PermissionSet newPermissions) {
        return new CommandSourceStack(source, server, level, entity, textName, displayName, newPermissions, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, server, level, entity, textName, displayName, permissions, true);
    }

    /** Feedback to the source; when broadcastToOps, other operators see it too, grey and italic. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (silent) return;
        boolean toSource = source.acceptsSuccess();
        // Unlike the game, which checks the sendCommandFeedback game rule before telling other
        // operators and the logAdminCommands rule before logging the notice to the server console,
        // this stub checks neither rule and logs nothing.
        boolean toOps = broadcastToOps && source.shouldInformAdmins() && server != null;
        if (!toSource && !toOps) return;
        Component text = message.get();
        if (toSource) source.sendSystemMessage(text);
        if (toOps) {
            Component notice = Component.translatableWithFallback("chat.type.admin", "[%s: %s]", displayName, text)
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
            for (ServerPlayer op : server.getPlayerList().getPlayers()) {
                if (op != entity && server.getPlayerList().getPermissions(op).hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                    op.sendSystemMessage(notice);
                }
            }
        }
    }

    public void sendFailure(Component message) {
        if (!silent && source.acceptsFailure()) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }

    public void sendSystemMessage(Component message) {
        if (!silent) source.sendSystemMessage(message);
    }
}
