// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.impl.ClasspathResources;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.Identifier;

/** The advancements of the loaded data packs: data/&lt;ns&gt;/advancement/&lt;path&gt;.json on the classpath. */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(Collection<AdvancementHolder> holders) {
        for (AdvancementHolder holder : holders) advancements.put(holder.id(), holder);
    }

    public static ServerAdvancementManager loadFromClasspath() {
        List<AdvancementHolder> holders = ClasspathResources.find("data", "advancement", ".json").stream()
                .map(e -> new AdvancementHolder(Identifier.fromNamespaceAndPath(e.namespace(), e.path()),
                        parse(JsonParser.parseString(e.read()).getAsJsonObject())))
                .toList();
        return new ServerAdvancementManager(holders);
    }

    public static Advancement parse(JsonObject json) {
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        if (json.has("criteria")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("criteria").entrySet()) {
                JsonObject c = e.getValue().getAsJsonObject();
                // A criterion without "trigger" gets an empty trigger name, and its conditions
                // stay raw JSON. Minecraft's advancement codec rejects a missing trigger and
                // decodes the conditions through the trigger.
                criteria.put(e.getKey(), new Criterion(c.has("trigger") ? c.get("trigger").getAsString() : "",
                        c.has("conditions") ? c.getAsJsonObject("conditions") : new JsonObject()));
            }
        }
        Optional<Identifier> parent = json.has("parent")
                ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
        return new Advancement(parent, Map.copyOf(criteria));
    }

    /** The advancement with this id, or null. */
    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return List.copyOf(advancements.values());
    }
}
