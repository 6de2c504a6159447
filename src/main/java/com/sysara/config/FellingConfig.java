/*
 * Holds the mod's settings as public mutable fields on one shared INSTANCE, stored as
 * pretty-printed JSON in the loader's config directory. load() parses the file into a temporary
 * object and copies each field onto INSTANCE, so code already holding INSTANCE sees the new
 * values. If the file is absent, load() writes the current defaults instead. Read, parse and write
 * failures are logged, and the in-memory values are left as they were.
 */
package com.sysara.config;

import com.sysara.SysaRa;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Persistent config, backed by {@code <config>/sysara.json}. */
public class FellingConfig {

    /** Values for {@link #animationMode}. */
    public static final String MODE_TIPOVER = "tipover";
    public static final String MODE_CHOP = "chop";

    public boolean fallAnimation = true;
    /** Which fall animation to use, one of {@link #MODE_TIPOVER} or {@link #MODE_CHOP}. */
    public String animationMode = MODE_TIPOVER;
    public boolean chopInCreative = false;
    public boolean fastBreakPlacedLogs = false;
    public boolean shiftToDisable = true;
    public boolean autoSapling = true;
    public boolean fallDamage = true;
    public boolean chopMushrooms = true;
    public boolean crushBlocks = true;
    /** Whether the welcome message has been shown. */
    public boolean welcomeShown = false;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final FellingConfig INSTANCE = new FellingConfig();

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("sysara.json");
    }

    public static void load() {
        try {
            Path p = path();
            if (Files.exists(p)) {
                // Gson builds the object through the implicit no-arg constructor, so keys missing
                // from the file keep their field defaults.
                FellingConfig read = GSON.fromJson(Files.readString(p), FellingConfig.class);
                // An empty file makes Gson return null, and the defaults are kept.
                if (read != null) {
                    INSTANCE.fallAnimation = read.fallAnimation;
                    INSTANCE.animationMode = read.animationMode;
                    INSTANCE.chopInCreative = read.chopInCreative;
                    INSTANCE.fastBreakPlacedLogs = read.fastBreakPlacedLogs;
                    INSTANCE.shiftToDisable = read.shiftToDisable;
                    INSTANCE.autoSapling = read.autoSapling;
                    INSTANCE.fallDamage = read.fallDamage;
                    INSTANCE.chopMushrooms = read.chopMushrooms;
                    INSTANCE.crushBlocks = read.crushBlocks;
                    // A new setting field must also be copied here, or it is saved but never
                    // loaded.
                    INSTANCE.welcomeShown = read.welcomeShown;
                }
            } else {
                save();
            }
        } catch (IOException | JsonParseException e) {
            SysaRa.LOGGER.warn("Failed to load config", e);
        }
    }

    public static void save() {
        try {
            Files.createDirectories(path().getParent());
            // Gson skips static fields by default, so only the settings are written.
            Files.writeString(path(), GSON.toJson(INSTANCE));
        } catch (IOException e) {
            SysaRa.LOGGER.warn("Failed to save config", e);
        }
    }
}
