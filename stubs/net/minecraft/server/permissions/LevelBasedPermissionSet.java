// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {
    @Override
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel(PermissionLevel needed) && level.isEqualOrHigherThan(needed);
    }
}
