package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Fabric Loader's API: the game directory of this launch and the entrypoints that
 * fabric.mod.json names, created by the launch's class loader.
 */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final JsonObject entrypoints;
    private final ClassLoader loader;

    /** Each launch makes the new instance the current one. */
    public FabricLoader(Path gameDir, JsonObject entrypoints, ClassLoader loader) {
        this.gameDir = gameDir;
        this.entrypoints = entrypoints;
        this.loader = loader;
        instance = this;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) throws ReflectiveOperationException {
        List<T> result = new ArrayList<>();
        if (entrypoints.has(key)) {
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                result.add(type.cast(loader.loadClass(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
        }
        return result;
    }
}
