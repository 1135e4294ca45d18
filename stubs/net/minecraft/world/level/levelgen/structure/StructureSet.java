// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

/**
 * A structure spread over the world on a grid: one start per spacing x spacing chunks, seeded by
 * salt. (The game picks one of several weighted structures per start; here a set holds one.)
 */
public record StructureSet(Holder<Structure> structure, int spacing, int separation, int salt) {
    /** Reads {"structures": [{"structure": id, "weight": n}], "placement": {"type": "minecraft:random_spread", ...}}. */
    public static StructureSet read(JsonObject json, Registry<Structure> structureRegistry) {
        if (json.getAsJsonArray("structures").size() != 1) throw new IllegalArgumentException("A structure set here holds one structure");
        Identifier id = Identifier.parse(json.getAsJsonArray("structures").get(0).getAsJsonObject().get("structure").getAsString());
        Holder<Structure> structure = structureRegistry.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown structure " + id));
        JsonObject placement = json.getAsJsonObject("placement");
        if (!placement.get("type").getAsString().equals("minecraft:random_spread")) {
            throw new IllegalArgumentException("Unknown structure placement " + placement.get("type"));
        }
        int spacing = placement.get("spacing").getAsInt();
        int separation = placement.get("separation").getAsInt();
        if (separation >= spacing) throw new IllegalArgumentException("Separation " + separation + " is not below spacing " + spacing);
        return new StructureSet(structure, spacing, separation, placement.get("salt").getAsInt());
    }
}
