// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.permissions;

/** Something a command source may or may not be allowed to do. */
public interface Permission {
    /** Allowed to sources at this operator level or above. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
