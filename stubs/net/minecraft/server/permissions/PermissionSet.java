// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.permissions;

/** The permissions a command source holds. */
public interface PermissionSet {
    PermissionSet NO_PERMISSIONS = ofLevel(PermissionLevel.ALL);
    PermissionSet ALL_PERMISSIONS = ofLevel(PermissionLevel.OWNERS);

    boolean hasPermission(Permission permission);

    static PermissionSet ofLevel(PermissionLevel level) {
        return new LevelBasedPermissionSet(level);
    }
}
