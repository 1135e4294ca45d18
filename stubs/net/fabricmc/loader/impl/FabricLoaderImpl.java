// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** Reads every fabric.mod.json on the classpath; the host's own parts are listed as mods too. */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /** What this stand-in host provides, so dependencies on it resolve. */
    private static final Map<String, String> HOST_MODS = Map.of(
            "minecraft", "26.1", "fabricloader", "0.17.0", "fabric-api", "0.0.0+stand-in",
            "geckolib", "0.0.0+stand-in", "java", Runtime.version().feature() + "");

    private Map<String, ModContainer> mods;
    private EnvType environment = EnvType.CLIENT;

    private FabricLoaderImpl() {
    }

    private synchronized Map<String, ModContainer> mods() {
        if (mods == null) {
            Map<String, ModContainer> found = new LinkedHashMap<>();
            HOST_MODS.forEach((id, version) -> found.put(id, container(id, id, "", version, Map.of())));
            try {
                Enumeration<URL> files = ClasspathResources.loader().getResources("fabric.mod.json");
                while (files.hasMoreElements()) {
                    ModContainer mod = read(files.nextElement());
                    // Each file's mod silently replaces any earlier entry with the same id, host
                    // ids included. Its "depends" block is never read, so no dependency is
                    // checked, whereas Fabric Loader refuses to start when one is missing.
                    found.put(mod.getMetadata().getId(), mod);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = found;
        }
        return mods;
    }

    private static ModContainer read(URL url) throws IOException {
        JsonObject json;
        try (InputStream in = url.openStream()) {
            json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String id = json.get("id").getAsString();
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    // For an object entry, only "value" is kept and "adapter" is ignored. Fabric
                    // Loader honours the language adapter and also accepts Class::member
                    // references, which fail at Class.forName below because only whole class names
                    // are handled here.
                    classes.add(c.isJsonObject() ? c.getAsJsonObject().get("value").getAsString() : c.getAsString());
                }
                entrypoints.put(e.getKey(), List.copyOf(classes));
            }
        }
        return container(id, json.has("name") ? json.get("name").getAsString() : id,
                json.has("description") ? json.get("description").getAsString() : "",
                json.get("version").getAsString(), entrypoints);
    }

    private static ModContainer container(String id, String name, String description, String version,
                                          Map<String, List<String>> entrypoints) {
        Version v = () -> version;
        ModMetadata metadata = new ModMetadata() {
            @Override public String getId() { return id; }
            @Override public String getName() { return name; }
            @Override public String getDescription() { return description; }
            @Override public Version getVersion() { return v; }
            @Override public List<String> getEntrypoints(String key) { return entrypoints.getOrDefault(key, List.of()); }
        };
        return () -> metadata;
    }

    @Override
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", ".")).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config directory " + dir, e);
        }
        return dir;
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods().containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods().values());
    }

    @Override
    public EnvType getEnvironmentType() {
        return environment;
    }

    /** The launcher says which side it plays (one process plays both in single player: CLIENT). */
    public void setEnvironmentType(EnvType environment) {
        this.environment = environment;
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ModContainer mod : mods().values()) {
            for (String className : mod.getMetadata().getEntrypoints(key)) {
                try {
                    Class<?> c = Class.forName(className, true, ClasspathResources.loader());
                    // A fresh instance is built on every call and the first failure stops the
                    // whole list. Fabric Loader instead creates each entrypoint object once, hands
                    // back the same one on later calls, and reports failures as
                    // EntrypointException.
                    result.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " of mod "
                            + mod.getMetadata().getId(), e);
                }
            }
        }
        return result;
    }
}
