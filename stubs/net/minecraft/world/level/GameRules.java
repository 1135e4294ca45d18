// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** The server's game rules; here only the boolean doMobSpawning (natural spawning), true by default. */
public final class GameRules {
    public record Key(String id, boolean defaultValue) {
    }

    public static final Key RULE_DOMOBSPAWNING = new Key("doMobSpawning", true);
    private final Map<Key, Boolean> values = new HashMap<>();

    public boolean getBoolean(Key key) { return values.getOrDefault(key, key.defaultValue()); }

    public void set(Key key, boolean value) { values.put(key, value); }
}
