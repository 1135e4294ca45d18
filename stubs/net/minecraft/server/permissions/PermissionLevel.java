// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server.permissions;

/** Operator levels 0-4; each level includes those below it. */
public enum PermissionLevel {
    ALL(0), MODERATORS(1), GAMEMASTERS(2), ADMINS(3), OWNERS(4);

    private final int id;

    PermissionLevel(int id) {
        this.id = id;
    }

    public int id() { return id; }

    public boolean isEqualOrHigherThan(PermissionLevel other) {
        return id >= other.id;
    }

    public static PermissionLevel byId(int id) {
        PermissionLevel result = ALL;
        for (PermissionLevel level : values()) if (level.id <= id) result = level;
        return result;
    }
}
