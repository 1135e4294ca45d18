// Stand-in for Minecraft, written for this project from its callers (see README.md).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * The saved data of one dimension, read from and written to JSON files under its data folder
 * (data/<namespace>/<path>.json); with no folder the data lives in memory only.
 */
public class DimensionDataStorage {
    /**
     * Minecraft keeps saved data as NBT .dat files, so the JSON files written here cannot be read
     * by the game, nor its files by this stub.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final @Nullable Path dataFolder;
    private final Map<Identifier, SavedData> cache = new LinkedHashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();

    public DimensionDataStorage(@Nullable Path dataFolder) { this.dataFolder = dataFolder; }

    public @Nullable Path getDataFolder() { return dataFolder; }

    private @Nullable Path fileOf(Identifier id) {
        return dataFolder == null ? null : dataFolder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    /** The stored data, read from disk on first use, or a new one (kept, and saved once dirty). */
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T existing = get(type);
        if (existing != null) return existing;
        T created = type.constructor().get();
        set(type, created);
        return created;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
        SavedData cached = cache.get(type.id());
        if (cached != null) return (T) cached;
        T loaded = read(type).orElse(null);
        if (loaded != null) {
            cache.put(type.id(), loaded);
            types.put(type.id(), type);
        }
        return loaded;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type.id(), data);
        types.put(type.id(), type);
    }

    private <T extends SavedData> Optional<T> read(SavedDataType<T> type) {
        Path file = fileOf(type.id());
        if (file == null || !Files.isRegularFile(file)) return Optional.empty();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            return type.codec().parse(JsonOps.INSTANCE, json).result();
        } catch (IOException | RuntimeException e) {
            // A broken or undecodable file quietly counts as absent, unlike Minecraft, which logs
            // the error.
            return Optional.empty();
        }
    }

    /** Writes every dirty entry to its file and clears its dirty mark. */
    public void saveAndJoin() {
        for (Map.Entry<Identifier, SavedData> e : cache.entrySet()) {
            if (e.getValue().isDirty()) {
                write(types.get(e.getKey()), e.getValue());
                e.getValue().setDirty(false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        Path file = fileOf(type.id());
        if (file == null) return;
        JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, (T) data).result().orElse(null);
        if (json == null) return;
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Could not save " + type.id(), e);
        }
    }
}
