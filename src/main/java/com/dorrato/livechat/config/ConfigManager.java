/*
 * Keeps one ModConfig in memory and mirrors it to a pretty-printed JSON file in the Fabric config
 * directory. Until load runs, getConfig returns defaults. load behaves in one of three ways. A
 * missing file is created from defaults. A file that parses to null is overwritten with defaults.
 * A read or parse error leaves defaults in memory only. save writes whatever object is current.
 */
package com.dorrato.livechat.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.dorrato.livechat.constants.ModConstants;
import com.dorrato.livechat.util.LogUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {

    /**
     * HTML escaping is off so text such as the default keyword "-> me]" is written as typed rather
     * than as a unicode escape.
     */
    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .disableHtmlEscaping()
        .create();

    private final Path configPath;
    /**
     * load replaces this object rather than mutating it, so a reference taken from getConfig
     * before load keeps pointing at the old defaults.
     */
    private ModConfig config = new ModConfig();

    public ConfigManager() {
        this.configPath = FabricLoader.getInstance()
            .getConfigDir()
            .resolve(ModConstants.CONFIG_FILE_NAME);
    }

    // ── Load ──────────────────────────────────────────────────────────────

    public void load() {
        // First run: the defaults already held in config are written out, so the user gets a
        // complete file to edit.
        if (!Files.exists(configPath)) {
            LogUtil.info("Config not found — writing default config to: " + configPath);
            save();
            LogUtil.warn("Please edit " + ModConstants.CONFIG_FILE_NAME + " and set your Discord webhook URL, then restart.");
            return;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            config = GSON.fromJson(reader, ModConfig.class);
            // Gson returns null when the reader is already at end of input, as with an empty file.
            if (config == null) {
                LogUtil.error("Config parsed as null — resetting to defaults.");
                config = new ModConfig();
                save();
            } else {
                LogUtil.info("Config loaded from " + configPath);
            }
        } catch (IOException | JsonParseException e) {
            // The defaults are not saved here, so an unreadable or malformed file is left
            // untouched on disk.
            LogUtil.error("Failed to read config — using defaults. Error: " + e.getMessage());
            config = new ModConfig();
        }
    }

    // ── Save ──────────────────────────────────────────────────────────────

    public void save() {
        try {
            // The config directory may not exist yet on a fresh install. createDirectories does
            // nothing when it already exists.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            // Failures are only logged, so callers such as load carry on with the in-memory
            // config.
            LogUtil.error("Failed to save config: " + e.getMessage());
        }
    }

    // ── Accessors ─────────────────────────────────────────────────────────

    public ModConfig getConfig() { return config; }
}
