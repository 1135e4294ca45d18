// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.impl.ClasspathResources;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads a registry's tags from data/&lt;ns&gt;/tags/&lt;registry path&gt;/*.json on the classpath
 * ({"replace": bool, "values": ["ns:id", "#ns:tag", {"id": "...", "required": false}]}) and binds them.
 * Files for the same tag are merged in classpath order unless one says replace. Unknown ids are skipped.
 */
public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("TagLoader");

    private TagLoader() {
    }

    public static void loadAndBindAll(RegistryAccess registries) {
        registries.registries().forEach(TagLoader::loadAndBind);
    }

    @SuppressWarnings("unchecked")
    public static <T> void loadAndBind(Registry<T> registry) {
        Map<Identifier, List<String>> raw = new LinkedHashMap<>();
        for (ClasspathResources.Entry entry : ClasspathResources.find("data", Registries.tagsDirPath(registry.key()), ".json")) {
            Identifier id = Identifier.fromNamespaceAndPath(entry.namespace(), entry.path());
            JsonObject json = JsonParser.parseString(entry.read()).getAsJsonObject();
            List<String> values = raw.computeIfAbsent(id, k -> new ArrayList<>());
            if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
            if (json.has("values")) {
                for (JsonElement e : json.getAsJsonArray("values")) {
                    // The required flag of an object entry is not read: any id that names nothing
                    // is skipped with a warning, where Minecraft fails the whole tag when a
                    // required entry is missing.
                    values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                }
            }
        }
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        for (Identifier id : raw.keySet()) {
            Set<Holder<T>> members = new LinkedHashSet<>();
            resolve(registry, raw, id, members, new HashSet<>());
            bound.put(TagKey.create(registry.key(), id), List.copyOf(members));
        }
        // Minecraft reads this tag only from data files; here blocks whose default state blocks
        // motion, leaves excepted, are appended to any entries the files gave.
        if (registry.key().equals(Registries.BLOCK)) addBlocksMotion((Registry<Block>) registry, (Map<TagKey<Block>, List<Holder<Block>>>) (Map<?, ?>) bound);
        registry.bindTags(bound);
    }

    /**
     * The game's tag of blocks that stop movement, leaves aside. The host has none of the game's
     * data files, so its members are taken from the blocks themselves.
     */
    private static void addBlocksMotion(Registry<Block> blocks, Map<TagKey<Block>, List<Holder<Block>>> bound) {
        List<Holder<Block>> members = new ArrayList<>(bound.getOrDefault(BlockTags.BLOCKS_MOTION_NO_LEAVES, List.of()));
        for (Block block : blocks) {
            if (block.defaultBlockState().blocksMotion() && !(block instanceof LeavesBlock)) members.add(blocks.wrapAsHolder(block));
        }
        bound.put(BlockTags.BLOCKS_MOTION_NO_LEAVES, List.copyOf(members));
    }

    private static <T> void resolve(Registry<T> registry, Map<Identifier, List<String>> raw, Identifier tag,
                                    Set<Holder<T>> out, Set<Identifier> visiting) {
        if (!visiting.add(tag)) return;
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                Identifier nested = Identifier.parse(value.substring(1));
                if (raw.containsKey(nested)) resolve(registry, raw, nested, out, visiting);
                else LOGGER.warn("Unknown tag #{} referenced from {} in {}", nested, tag, registry.key().identifier());
            } else {
                Identifier id = Identifier.parse(value);
                registry.get(id).ifPresentOrElse(out::add,
                        () -> LOGGER.warn("Unknown entry {} in tag {} of {}", id, tag, registry.key().identifier()));
            }
        }
    }
}
