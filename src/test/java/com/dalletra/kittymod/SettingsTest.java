/*
 * Checks the mod's settings end to end: how the JSON config file is read, clamped, migrated and
 * written back, and how the Mod Menu settings screen edits and saves the same static
 * KittyModConfig fields. Each test starts a fresh game. Afterwards the fields are reset to
 * defaults and saved, so the file one test leaves behind never feeds the next. File tests go
 * through load, which writes raw text, reloads it and returns what the load wrote back. Screen
 * tests open the screen, click widgets found by their translated labels and read the file after
 * Done or Reset.
 */
package com.dalletra.kittymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Loader;
import standin.Singleplayer;

class SettingsTest {
    /**
     * The file KittyModConfig reads and writes, in the loader's config directory; tests overwrite
     * it directly to feed chosen content.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("kittymod.json");

    @BeforeEach
    void start() {
        TestGame.start();
    }

    @AfterEach
    void stop() {
        // Stops the game first, then resets and saves, so the file holds defaults for the next
        // test even after fields were set on the screen or assigned directly.
        Singleplayer.stop();
        KittyModConfig.resetToDefaults();
        KittyModConfig.save();
    }

    private static JsonObject load(String json) throws Exception {
        // Writing the raw text before load lets a test feed malformed or out-of-range content. The
        // object returned is parsed from the file after load, so it shows what the load wrote
        // back, not what the test wrote.
        Files.writeString(FILE, json);
        KittyModConfig.load();
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    private static Screen openSettings(Screen parent) {
        // Takes the first entrypoint registered under the modmenu key and builds the settings
        // screen with parent as its parent. It returns whatever the client then holds as the
        // current screen.
        ModMenuApi menu = (ModMenuApi) Loader.entrypoints("modmenu").get(0);
        Singleplayer.client().setScreen(menu.getModConfigScreenFactory().create(parent));
        return Singleplayer.client().screen;
    }

    /** The widget of the open screen whose label starts with the translation of {@code key}. */
    private static AbstractWidget widget(String key) {
        // A label is the translated key plus a colon, followed by the current value, so a prefix
        // match finds a slider whatever value it shows; fails with the label when nothing matches.
        String label = I18n.get(key) + ":";
        for (GuiEventListener child : Singleplayer.client().screen.children()) {
            if (child instanceof AbstractWidget w && w.getMessage().getString().startsWith(label)) {
                return w;
            }
        }
        throw new AssertionError("No widget " + label);
    }

    /** Clicks a widget at a fraction of its width (a slider's track runs 4 px inside each edge). */
    private static void clickAt(String key, double fraction) {
        AbstractWidget w = widget("config.kittymod." + key);
        // x = left + 4 + fraction × (width − 8): for a 150 px wide widget, 0.5 lands at left + 75,
        // its middle, while 0.0 and 1.0 hit the two track ends; toggles and cycle buttons are
        // simply pressed by the 0.5 click.
        Singleplayer.click(w.getX() + 4 + fraction * (w.getWidth() - 8), w.getY() + 10, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    @Test
    void theConfigFileIsClampedTakesTheLegacyChanceAndIsWrittenBack() throws Exception {
        // Each number is out of range: blankSpawnChanceCats 2 clamps to 1.0, interactionRange 100
        // to 64, sessionExpiryMinutes 0 up to 1, sharedTemplatesPerPlayer −3 up to 0, and
        // editorUndoLimit 9999 down to 256. The legacy blankSpawnChance 0.5 supplies wolves and
        // parrots, which have no key of their own here, while cats keep their explicit value.
        JsonObject written = load("{\"paintMode\": \"paintbrush\", \"oneTimeEdit\": false, \"blankSpawnChance\": 0.5,"
                + " \"blankSpawnChanceCats\": 2, \"interactionRange\": 100, \"sessionExpiryMinutes\": 0,"
                + " \"sharedTemplatesPerPlayer\": -3, \"editorUndoLimit\": 9999}");

        assertEquals(KittyModConfig.PaintMode.PAINTBRUSH, KittyModConfig.paintMode);
        assertFalse(KittyModConfig.oneTimeEdit);
        assertEquals(1.0f, KittyModConfig.blankSpawnChanceCats);
        assertEquals(0.5f, KittyModConfig.blankSpawnChanceWolves);
        assertEquals(0.5f, KittyModConfig.blankSpawnChanceParrots);
        assertEquals(64.0, KittyModConfig.interactionRange);
        assertEquals(1, KittyModConfig.sessionExpiryMinutes);
        assertEquals(0, KittyModConfig.sharedTemplatesPerPlayer);
        assertEquals(256, KittyModConfig.editorUndoLimit);
        // The written file holds the clamped values, drops the legacy key and lists every current
        // key, including ones absent from the input.
        assertEquals("paintbrush", written.get("paintMode").getAsString());
        assertEquals(0.5f, written.get("blankSpawnChanceParrots").getAsFloat());
        assertEquals(64.0, written.get("interactionRange").getAsDouble());
        assertFalse(written.has("blankSpawnChance"));
        for (String key : new String[] {"oneTimeEdit", "blankSpawnChanceCats", "blankSpawnChanceWolves", "paintableCats",
                "paintableWolves", "paintableParrots", "freezePetsWhilePainting", "sessionExpiryMinutes",
                "sharedTemplatesEnabled", "sharedTemplatesPerPlayer", "editorUndoLimit", "editorLabelsDefault",
                "editorMirrorDefault"}) {
            assertTrue(written.has(key), key);
        }
    }

    @Test
    void settingsChangedOnTheScreenAreSavedByDone() throws Exception {
        Screen parent = new Screen(Component.literal("Mods")) {};
        Singleplayer.client().setScreen(parent);
        openSettings(parent);

        // From the defaults, one press of the paint-mode button moves ON_TAME to PAINTBRUSH; the
        // two toggles flip to false, as the saved file shows.
        clickAt("paint_mode", 0.5);
        assertEquals(KittyModConfig.PaintMode.PAINTBRUSH, KittyModConfig.paintMode);
        clickAt("one_time_edit", 0.5);
        clickAt("paintable_wolves", 0.5);
        clickAt("blank_chance_cats", 0.5);
        assertEquals(0.5f, KittyModConfig.blankSpawnChanceCats);
        // Slider ends give the range limits: interaction range at 1.0 saves 64 and session expiry
        // at 0.0 saves 1, while the undo limit at the middle of its track saves 132.
        clickAt("interaction_range", 1.0);
        clickAt("session_expiry", 0.0);
        clickAt("editor_undo_limit", 0.5);
        TestGame.press(TestGame.button("gui.done"));

        // Done both returns to the parent screen and writes the file, which is read straight from
        // disk rather than from the fields.
        assertSame(parent, Singleplayer.client().screen);
        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals("paintbrush", saved.get("paintMode").getAsString());
        assertFalse(saved.get("oneTimeEdit").getAsBoolean());
        assertFalse(saved.get("paintableWolves").getAsBoolean());
        assertEquals(0.5f, saved.get("blankSpawnChanceCats").getAsFloat());
        assertEquals(64.0, saved.get("interactionRange").getAsDouble());
        assertEquals(1, saved.get("sessionExpiryMinutes").getAsInt());
        assertEquals(132, saved.get("editorUndoLimit").getAsInt());
    }

    @Test
    void aWrongValueTypeOrBrokenFileKeepsTheDefaultsAndIsRewritten() throws Exception {
        // A string for sessionExpiryMinutes leaves its default 30, and editorUndoLimit 8 also ends
        // at the default 64, while the valid oneTimeEdit false is still applied; the default is
        // what gets written back.
        JsonObject written = load("{\"oneTimeEdit\": false, \"sessionExpiryMinutes\": \"soon\", \"editorUndoLimit\": 8}");
        assertFalse(KittyModConfig.oneTimeEdit);
        assertEquals(30, KittyModConfig.sessionExpiryMinutes);
        assertEquals(64, KittyModConfig.editorUndoLimit);
        assertEquals(30, written.get("sessionExpiryMinutes").getAsInt());

        // Puts oneTimeEdit back to its default so the broken files below are checked against a
        // clean set of fields.
        KittyModConfig.resetToDefaults();
        // Empty text, bad JSON, a top-level array and an object where a boolean belongs each leave
        // the defaults in force and still produce a complete file with paintMode on_tame and
        // wolves at 0.15.
        for (String broken : new String[] {"", "{not json", "[1, 2]", "{\"paintableCats\": {}}"}) {
            written = load(broken);
            assertTrue(KittyModConfig.paintableCats, broken);
            assertEquals("on_tame", written.get("paintMode").getAsString(), broken);
            assertEquals(0.15f, written.get("blankSpawnChanceWolves").getAsFloat(), broken);
        }
    }

    @Test
    void fractionalIntegersAreCutToWholeNumbersWithinTheirRanges() throws Exception {
        // Whole-number settings drop their fraction: 2.9 becomes 2, 0.5 becomes 0, and 300.5 ends
        // at the 256 cap. The string comparisons check that they are written as integers, not as
        // 0.0 or 256.0.
        JsonObject written = load("{\"sessionExpiryMinutes\": 2.9, \"sharedTemplatesPerPlayer\": 0.5,"
                + " \"editorUndoLimit\": 300.5, \"editorMirrorDefault\": true}");

        assertEquals(2, written.get("sessionExpiryMinutes").getAsInt());
        assertEquals("0", written.get("sharedTemplatesPerPlayer").getAsString());
        assertEquals("256", written.get("editorUndoLimit").getAsString());
        // A boolean placed next to the fractional numbers is still read.
        assertTrue(KittyModConfig.editorMirrorDefault);
    }

    @Test
    void resetPutsTheDefaultsBackOnTheScreen() throws Exception {
        Screen parent = new Screen(Component.literal("Mods")) {};
        openSettings(parent);
        // Four settings are moved away from their defaults before Reset.
        clickAt("paint_mode", 0.5);
        clickAt("paintable_cats", 0.5);
        clickAt("blank_chance_parrots", 1.0);
        clickAt("shared_templates_per_player", 0.0);

        // Reset restores the fields at once, before Done, and refreshes the widgets, so the cycle
        // button shows on_tame and the parrot slider shows 15%.
        TestGame.press(TestGame.button("config.kittymod.reset"));
        assertEquals(KittyModConfig.PaintMode.ON_TAME, KittyModConfig.paintMode);
        assertTrue(KittyModConfig.paintableCats);
        assertEquals(0.15f, KittyModConfig.blankSpawnChanceParrots);
        assertEquals(16, KittyModConfig.sharedTemplatesPerPlayer);
        assertTrue(widget("config.kittymod.paint_mode").getMessage().getString().endsWith(
                I18n.get("config.kittymod.paint_mode.on_tame")));
        assertTrue(widget("config.kittymod.blank_chance_parrots").getMessage().getString().endsWith("15%"));
        // The slider still edits its field after the reset, so Done saves 0 for parrots together
        // with the restored defaults.
        clickAt("blank_chance_parrots", 0.0);
        assertEquals(0.0f, KittyModConfig.blankSpawnChanceParrots);
        TestGame.press(TestGame.button("gui.done"));

        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertTrue(saved.get("paintableCats").getAsBoolean());
        assertEquals(16, saved.get("sharedTemplatesPerPlayer").getAsInt());
        assertEquals(0.0f, saved.get("blankSpawnChanceParrots").getAsFloat());
    }
}
