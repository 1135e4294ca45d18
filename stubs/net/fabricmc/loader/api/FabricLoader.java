// Stand-in for Fabric Loader, written for this project from its callers (see README.md).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** The game directory (system property fabric.gameDir, else the working directory). */
    Path getGameDir();

    /** gameDir/config, created when first asked for. */
    Path getConfigDir();

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Collection<ModContainer> getAllMods();

    EnvType getEnvironmentType();

    boolean isDevelopmentEnvironment();

    /** New instances of the classes that the mods name under this entrypoint key, in mod order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
