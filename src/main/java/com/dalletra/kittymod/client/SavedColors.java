/*
 * Keeps up to eight opaque colours in a static list that list() loads lazily from a JSON array of
 * hex strings on first use. saveAt and remove edit that same list through list() and then rewrite
 * the whole file with persist, so the file mirrors memory after every change.
 */
package com.dalletra.kittymod.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalletra.kittymod.KittyMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Up to {@value #LIMIT} user-saved ARGB colors, persisted as a json file in the config dir.
 */
public final class SavedColors {
    public static final int LIMIT = 8;

    private static final Gson GSON = new Gson();
    private static List<Integer> colors;

    private SavedColors() {
    }

    public static List<Integer> list() {
        // The field stays null until the first call; load never returns null, so every later
        // caller shares and edits this one list.
        if (colors == null) {
            colors = load();
        }
        return colors;
    }

    /**
     * Saves {@code color} into {@code index} if that slot is populated, otherwise appends it
     * when there is room.
     */
    public static void saveAt(int index, int color) {
        List<Integer> list = list();
        int argb = color | 0xFF000000;
        // An index of 8 with five colours saved appends at position 5; once eight are saved, it
        // changes nothing, though persist still runs.
        if (index >= 0 && index < list.size()) {
            list.set(index, argb);
        } else if (list.size() < LIMIT) {
            list.add(argb);
        }
        persist();
    }

    public static void remove(int index) {
        List<Integer> list = list();
        if (index < 0 || index >= list.size()) {
            return;
        }
        list.remove(index);
        persist();
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("kittymod-colors.json");
    }

    private static List<Integer> load() {
        List<Integer> result = new ArrayList<>();
        Path path = path();
        if (!Files.exists(path)) {
            return result;
        }
        try {
            JsonArray json = GSON.fromJson(Files.readString(path), JsonArray.class);
            if (json == null) {
                return result;
            }
            for (JsonElement element : json) {
                if (result.size() >= LIMIT) {
                    break;
                }
                // "#FF8800" becomes "FF8800", parses to 0xFF8800, and is stored as 0xFFFF8800.
                String text = element.getAsString().replace("#", "");
                result.add(0xFF000000 | Integer.parseInt(text, 16));
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers malformed json and parseInt: the colours read so far are kept.
            KittyMod.LOGGER.error("Could not read saved colors {}", path, e);
        }
        return result;
    }

    private static void persist() {
        JsonArray json = new JsonArray();
        // This reads the field directly, so it relies on callers having gone through list() first.
        for (int color : colors) {
            // Only the low 24 bits are written, as six uppercase hex digits; alpha is restored on
            // load.
            json.add(String.format("#%06X", color & 0xFFFFFF));
        }
        try {
            Files.writeString(path(), GSON.toJson(json));
        } catch (IOException e) {
            KittyMod.LOGGER.error("Could not write saved colors {}", path(), e);
        }
    }
}
