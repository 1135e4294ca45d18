// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.impl.ClasspathResources;

/** The translation table: every assets/&lt;namespace&gt;/lang/en_us.json found on the classpath. */
public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                current = instance;
            }
        }
        return current;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        // Merges en_us.json of every namespace on the classpath; Minecraft's own loadDefault reads
        // only the minecraft one.
        for (ClasspathResources.Entry entry : ClasspathResources.find("assets", "lang", ".json")) {
            if (!entry.path().equals("en_us")) continue;
            JsonObject json = JsonParser.parseString(entry.read()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                // Kept as written, whereas Minecraft also rewrites %d and %f style format codes to
                // %s.
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return fromMap(table);
    }

    public static Language fromMap(Map<String, String> table) {
        Map<String, String> copy = Map.copyOf(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return copy.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return copy.containsKey(key);
            }
        };
    }
}
