package com.dalletra.kittymod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * JSON config living in {@code config/kittymod.json}. Rewritten on every load so
 * newly added options appear with their defaults.
 */
public final class KittyModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * How a pet is edited: {@code ON_TAME} with an empty hand, {@code PAINTBRUSH}
     * with the paintbrush item.
     */
    public enum PaintMode {
        ON_TAME,
        PAINTBRUSH;

        static PaintMode byName(String name) {
            // Anything other than "paintbrush", in any case, falls back to ON_TAME, so a typo
            // silently selects ON_TAME.
            return "paintbrush".equalsIgnoreCase(name) ? PAINTBRUSH : ON_TAME;
        }

        String configName() {
            return this == PAINTBRUSH ? "paintbrush" : "on_tame";
        }
    }

    /** How painting is done; see {@link PaintMode}. */
    public static PaintMode paintMode = PaintMode.ON_TAME;

    /**
     * In {@code on_tame} mode, whether a pet that already has paint can no longer be edited.
     * Always re-paintable in {@code paintbrush} mode.
     */
    public static boolean oneTimeEdit = true;

    /** Per-species chance that a spawned pet comes out blank. */
    public static float blankSpawnChanceCats = 0.15f;
    public static float blankSpawnChanceWolves = 0.15f;
    public static float blankSpawnChanceParrots = 0.15f;

    /** Which species can be painted at all. */
    public static boolean paintableCats = true;
    public static boolean paintableWolves = true;
    public static boolean paintableParrots = true;

    /** How close (in blocks) a player must be to paint a pet or start a paint session. */
    public static double interactionRange = 10.0;

    /** Whether pets are frozen while a paint session is open. */
    public static boolean freezePetsWhilePainting = true;

    /** Minutes after which a paint session expires. */
    public static int sessionExpiryMinutes = 30;

    /** Whether the shared template library is available. */
    public static boolean sharedTemplatesEnabled = true;

    /** Maximum number of shared templates per player. */
    public static int sharedTemplatesPerPlayer = 16;

    /** Undo stack depth in the canvas editor. */
    public static int editorUndoLimit = 64;

    /** Whether the editor shows its labels by default. */
    public static boolean editorLabelsDefault = true;

    /** Whether the editor's mirror mode is on by default. */
    public static boolean editorMirrorDefault = false;

    private KittyModConfig() {}

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("kittymod.json");
    }

    public static void save() {
        write(path());
    }

    public static void resetToDefaults() {
        paintMode = PaintMode.ON_TAME;
        oneTimeEdit = true;
        blankSpawnChanceCats = 0.15f;
        blankSpawnChanceWolves = 0.15f;
        blankSpawnChanceParrots = 0.15f;
        paintableCats = true;
        paintableWolves = true;
        paintableParrots = true;
        interactionRange = 10.0;
        freezePetsWhilePainting = true;
        sessionExpiryMinutes = 30;
        sharedTemplatesEnabled = true;
        sharedTemplatesPerPlayer = 16;
        editorUndoLimit = 64;
        editorLabelsDefault = true;
        editorMirrorDefault = false;
    }

    /** Loads the config, clamping values to their ranges, then writes it back. */
    public static void load() {
        Path path = path();
        if (Files.exists(path)) {
            try {
                // An empty file parses to null and keeps the defaults; malformed JSON or a wrong
                // value type throws and is caught below.
                JsonObject json = GSON.fromJson(Files.readString(path), JsonObject.class);
                if (json != null) {
                    read(json);
                }
            } catch (IOException | RuntimeException e) {
                // A read error partway through keeps the fields set before the failing key, with
                // defaults for the rest.
                KittyMod.LOGGER.error("Could not read {}, using defaults", path, e);
            }
        }

        // Written even after a read failure, so a broken file is replaced by the current values.
        write(path);
        KittyMod.LOGGER.info(
                "Kitty Mod paint mode: {} (one-time edit: {}, blank spawn chances: cat {} wolf {} parrot {})",
                paintMode,
                oneTimeEdit,
                blankSpawnChanceCats,
                blankSpawnChanceWolves,
                blankSpawnChanceParrots);
    }

    private static void read(JsonObject json) {
        if (json.has("paintMode")) {
            paintMode = PaintMode.byName(json.get("paintMode").getAsString());
        }
        oneTimeEdit = getBool(json, "oneTimeEdit", oneTimeEdit);
        if (json.has("blankSpawnChance")) {
            // A single legacy chance applies to every species unless the per-species keys
            // below override it.
            float legacy = getFloat(json, "blankSpawnChance", 0.15f, 0f, 1f);
            // Only the initial values are set here; lines below override each species that has its
            // own key, so "blankSpawnChance": 0.5 with "blankSpawnChanceCats": 0.2 gives cats 0.2
            // and the others 0.5.
            blankSpawnChanceCats = blankSpawnChanceWolves = blankSpawnChanceParrots = legacy;
        }
        blankSpawnChanceCats = getFloat(json, "blankSpawnChanceCats", blankSpawnChanceCats, 0f, 1f);
        blankSpawnChanceWolves = getFloat(json, "blankSpawnChanceWolves", blankSpawnChanceWolves, 0f, 1f);
        blankSpawnChanceParrots = getFloat(json, "blankSpawnChanceParrots", blankSpawnChanceParrots, 0f, 1f);
        paintableCats = getBool(json, "paintableCats", paintableCats);
        paintableWolves = getBool(json, "paintableWolves", paintableWolves);
        paintableParrots = getBool(json, "paintableParrots", paintableParrots);
        // Read as a float and clamped to 1 to 64 blocks; 100 becomes 64 and 0 becomes 1.
        interactionRange = getFloat(json, "interactionRange", (float) interactionRange, 1f, 64f);
        freezePetsWhilePainting = getBool(json, "freezePetsWhilePainting", freezePetsWhilePainting);
        sessionExpiryMinutes = getInt(json, "sessionExpiryMinutes", sessionExpiryMinutes, 1, 1440);
        sharedTemplatesEnabled = getBool(json, "sharedTemplatesEnabled", sharedTemplatesEnabled);
        // A limit of 0 is allowed, which stops any player from sharing.
        sharedTemplatesPerPlayer = getInt(json, "sharedTemplatesPerPlayer", sharedTemplatesPerPlayer, 0, 256);
        editorUndoLimit = getInt(json, "editorUndoLimit", editorUndoLimit, 1, 256);
        editorLabelsDefault = getBool(json, "editorLabelsDefault", editorLabelsDefault);
        editorMirrorDefault = getBool(json, "editorMirrorDefault", editorMirrorDefault);
    }

    private static void write(Path path) {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("_comment", "See the Config section of the README for what each option does.");
            // Only the per-species chance keys are written, so the legacy key disappears after the
            // first load.
            json.addProperty("paintMode", paintMode.configName());
            json.addProperty("oneTimeEdit", oneTimeEdit);
            json.addProperty("blankSpawnChanceCats", blankSpawnChanceCats);
            json.addProperty("blankSpawnChanceWolves", blankSpawnChanceWolves);
            json.addProperty("blankSpawnChanceParrots", blankSpawnChanceParrots);
            json.addProperty("paintableCats", paintableCats);
            json.addProperty("paintableWolves", paintableWolves);
            json.addProperty("paintableParrots", paintableParrots);
            json.addProperty("interactionRange", interactionRange);
            json.addProperty("freezePetsWhilePainting", freezePetsWhilePainting);
            json.addProperty("sessionExpiryMinutes", sessionExpiryMinutes);
            json.addProperty("sharedTemplatesEnabled", sharedTemplatesEnabled);
            json.addProperty("sharedTemplatesPerPlayer", sharedTemplatesPerPlayer);
            json.addProperty("editorUndoLimit", editorUndoLimit);
            json.addProperty("editorLabelsDefault", editorLabelsDefault);
            json.addProperty("editorMirrorDefault", editorMirrorDefault);
            Files.writeString(path, GSON.toJson(json));
        } catch (IOException e) {
            KittyMod.LOGGER.error("Could not write config {}", path, e);
        }
    }

    private static boolean getBool(JsonObject json, String key, boolean fallback) {
        // A key that is present with the wrong type throws, which load() catches and logs.
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }

    private static float getFloat(JsonObject json, String key, float fallback, float min, float max) {
        // Values outside the range are clamped rather than rejected, so 1.5 becomes 1.0 for a
        // chance.
        return json.has(key) ? Math.min(max, Math.max(min, json.get(key).getAsFloat())) : fallback;
    }

    private static int getInt(JsonObject json, String key, int fallback, int min, int max) {
        // getAsInt truncates a fractional value, so 2.9 becomes 2 before clamping.
        return json.has(key) ? Math.min(max, Math.max(min, json.get(key).getAsInt())) : fallback;
    }
}
