/*
 * Holds the single live CinemaScopeConfig instance and moves it to and from a JSON file in the
 * loader's config directory. load either parses the file and clamps its values with sanitize, or
 * falls back to defaults. get hands out the live object, which callers change directly and then
 * persist with save. All three public methods lock on the class, so a load cannot swap the
 * instance while a save is writing it.
 */
package com.example.cinemascope;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton-like owner of persistent client settings.
 *
 * Persistence policy:
 * - single JSON file (`config/cinema_scope.json`)
 * - pretty-printed JSON
 * - corrupt config is backed up, then replaced with defaults
 */
@Environment(EnvType.CLIENT)
public final class CinemaScopeConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("CinemaScope");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("cinema_scope.json");

    /**
     * Starts as defaults, so get returns a usable object even before load runs.
     */
    private static CinemaScopeConfig config = new CinemaScopeConfig();

    private CinemaScopeConfigManager() {
    }

    public static synchronized CinemaScopeConfig get() {
        return config;
    }

    public static synchronized void load() {
        // A first run with no file writes the defaults out, so the file exists afterwards.
        if (!Files.exists(CONFIG_PATH)) {
            config = new CinemaScopeConfig();
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            CinemaScopeConfig loaded = GSON.fromJson(reader, CinemaScopeConfig.class);
            // Gson yields null for an empty file, and throwing here sends that case into the same
            // reset path as malformed JSON.
            if (loaded == null) {
                throw new IllegalStateException("Parsed config is null");
            }

            loaded.sanitize();
            config = loaded;
        } catch (Exception e) {
            // The broken file is moved aside before save runs; otherwise the defaults written by
            // save would overwrite it.
            backupBrokenConfig();
            LOGGER.warn("Failed to load config. Resetting to defaults.", e);
            config = new CinemaScopeConfig();
            save();
        }
    }

    public static synchronized void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(config, writer);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to save config.", e);
        }
    }

    private static void backupBrokenConfig() {
        try {
            if (!Files.exists(CONFIG_PATH)) {
                return;
            }

            Path backup = CONFIG_PATH.resolveSibling("cinema_scope.json.bak");
            Files.move(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ex) {
            LOGGER.warn("Failed to back up broken config.", ex);
        }
    }
}
