// Stand-in for Fabric API, written for this project from its callers (see README.md).
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import org.jspecify.annotations.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

/** The registered condition types, and the check that data loading runs on each file's conditions. */
public final class ResourceConditions {
    public static final String CONDITIONS_KEY = "fabric:load_conditions";
    public static final String CONDITION_ID_KEY = "condition";

    private static final Map<Identifier, ResourceConditionType<?>> TYPES = new LinkedHashMap<>();

    private ResourceConditions() {
    }

    public static synchronized void register(ResourceConditionType<?> type) {
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("Resource condition type " + type.id() + " is already registered");
        }
    }

    public static synchronized @Nullable ResourceConditionType<?> getConditionType(Identifier id) {
        return TYPES.get(id);
    }

    /** Reads one condition object {"condition": id, ...}; unknown ids and bad fields throw. */
    public static ResourceCondition decode(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        if (!object.has(CONDITION_ID_KEY)) throw new IllegalArgumentException("Resource condition without '" + CONDITION_ID_KEY + "': " + json);
        Identifier id = Identifier.parse(object.get(CONDITION_ID_KEY).getAsString());
        ResourceConditionType<?> type = getConditionType(id);
        if (type == null) throw new IllegalArgumentException("Unknown resource condition type " + id);
        DataResult<? extends ResourceCondition> result = type.codec().codec().parse(JsonOps.INSTANCE, object);
        return result.result().orElseThrow(() -> new IllegalArgumentException("Bad resource condition " + json + ": "
                + result.error().map(DataResult.Error::message).orElse("")));
    }

    /** True when the file has no conditions, or all of them pass. */
    public static boolean objectMatchesConditions(JsonObject object, RegistryOps.@Nullable RegistryInfoLookup registryInfo) {
        JsonElement conditions = object.get(CONDITIONS_KEY);
        if (conditions == null) return true;
        if (conditions.isJsonArray()) {
            for (JsonElement condition : conditions.getAsJsonArray()) {
                if (!decode(condition).test(registryInfo)) return false;
            }
            return true;
        }
        return decode(conditions).test(registryInfo);
    }
}
