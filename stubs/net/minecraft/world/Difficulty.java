// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL("peaceful"), EASY("easy"), NORMAL("normal"), HARD("hard");

    private final String key;

    Difficulty(String key) {
        this.key = key;
    }

    public int getId() {
        return ordinal();
    }

    public String getKey() {
        return this.key;
    }

    public static Difficulty byId(int id) {
        Difficulty[] values = values();
        return values[Math.floorMod(id, values.length)];
    }
}
