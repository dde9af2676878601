/*
 * Settings screen that edits KittyModConfig's static fields in place: every widget writes its new
 * value straight into the config as soon as it changes. init lays the widgets out in a two-column
 * grid, filled left then right, row by row, through place, then adds Reset and Done buttons below
 * the last row. Reset restores defaults and rebuilds the widgets so they show the restored values.
 * onClose saves to disk and returns to the screen that opened this one.
 */
package com.dalletra.kittymod.client;

import com.dalletra.kittymod.KittyModConfig;

import java.util.function.Consumer;
import java.util.function.DoubleSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * In-game settings screen (ModMenu).
 */
public class KittyModConfigScreen extends Screen {

    private static final int ROW_HEIGHT = 24;
    private static final int WIDGET_WIDTH = 150;

    private final Screen parent;
    /**
     * Running count of widgets placed during the current init; place reads it to pick a column and
     * row.
     */
    private int nextIndex;

    public KittyModConfigScreen(Screen parent) {
        super(Component.translatable("config.kittymod.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again whenever widgets are rebuilt, such as after Reset, so the counter must
        // restart or the new widgets would be laid out below the old grid positions.
        nextIndex = 0;

        // The label maps PAINTBRUSH to the "paintbrush" key and any other mode to "on_tame";
        // withValues restricts cycling to these two modes, starting from the current config value.
        place("paint_mode", CycleButton.builder(mode -> Component.translatable(
                        "config.kittymod.paint_mode." + (mode == KittyModConfig.PaintMode.PAINTBRUSH ? "paintbrush" : "on_tame")),
                        KittyModConfig.paintMode)
                .withValues(KittyModConfig.PaintMode.ON_TAME, KittyModConfig.PaintMode.PAINTBRUSH)
                .withTooltip(mode -> tooltip("paint_mode"))
                .create(Component.translatable("config.kittymod.paint_mode"),
                        (button, value) -> KittyModConfig.paintMode = value));

        place("one_time_edit", onOff("one_time_edit", KittyModConfig.oneTimeEdit,
                v -> KittyModConfig.oneTimeEdit = v));
        place("paintable_cats", onOff("paintable_cats", KittyModConfig.paintableCats,
                v -> KittyModConfig.paintableCats = v));
        place("blank_chance_cats", percentSlider("blank_chance_cats",
                () -> KittyModConfig.blankSpawnChanceCats,
                v -> KittyModConfig.blankSpawnChanceCats = v.floatValue()));
        place("paintable_wolves", onOff("paintable_wolves", KittyModConfig.paintableWolves,
                v -> KittyModConfig.paintableWolves = v));
        place("blank_chance_wolves", percentSlider("blank_chance_wolves",
                () -> KittyModConfig.blankSpawnChanceWolves,
                v -> KittyModConfig.blankSpawnChanceWolves = v.floatValue()));
        place("paintable_parrots", onOff("paintable_parrots", KittyModConfig.paintableParrots,
                v -> KittyModConfig.paintableParrots = v));
        place("blank_chance_parrots", percentSlider("blank_chance_parrots",
                () -> KittyModConfig.blankSpawnChanceParrots,
                v -> KittyModConfig.blankSpawnChanceParrots = v.floatValue()));

        place("interaction_range", new OptionSlider("interaction_range", 1, 64,
                () -> KittyModConfig.interactionRange,
                v -> KittyModConfig.interactionRange = Math.round(v)));
        place("freeze_pets", onOff("freeze_pets", KittyModConfig.freezePetsWhilePainting,
                v -> KittyModConfig.freezePetsWhilePainting = v));
        place("session_expiry", new OptionSlider("session_expiry", 1, 120,
                () -> KittyModConfig.sessionExpiryMinutes,
                v -> KittyModConfig.sessionExpiryMinutes = (int) Math.round(v)) {
            @Override
            protected String formatValue(double value) {
                return Math.round(value) + " min";
            }
        });

        place("shared_templates", onOff("shared_templates", KittyModConfig.sharedTemplatesEnabled,
                v -> KittyModConfig.sharedTemplatesEnabled = v));
        place("shared_templates_per_player", new OptionSlider("shared_templates_per_player", 0, 256,
                () -> KittyModConfig.sharedTemplatesPerPlayer,
                v -> KittyModConfig.sharedTemplatesPerPlayer = (int) Math.round(v)));
        place("editor_undo_limit", new OptionSlider("editor_undo_limit", 8, 256,
                () -> KittyModConfig.editorUndoLimit,
                v -> KittyModConfig.editorUndoLimit = (int) Math.round(v)));
        place("editor_labels", onOff("editor_labels", KittyModConfig.editorLabelsDefault,
                v -> KittyModConfig.editorLabelsDefault = v));
        place("editor_mirror", onOff("editor_mirror", KittyModConfig.editorMirrorDefault,
                v -> KittyModConfig.editorMirrorDefault = v));

        // Rounds the widget count up to whole rows so a half-filled last row is still counted;
        // with the 16 widgets above, (16 + 1) / 2 = 8 rows, rowY(8) = 40 + 8 * 24 = 232, and the
        // buttons sit 8 pixels lower at y = 240.
        int bottomY = rowY((nextIndex + 1) / 2) + 8;
        addRenderableWidget(Button.builder(Component.translatable("config.kittymod.reset"), b -> {
            // Rebuilding after the reset makes every widget re-read the now-default config values
            // in its constructor or builder.
            KittyModConfig.resetToDefaults();
            rebuildWidgets();
        }).bounds(width / 2 - 100, bottomY, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 + 2, bottomY, 98, 20).build());
    }

    private Tooltip tooltip(String key) {
        return Tooltip.create(Component.translatable("config.kittymod." + key + ".tooltip"));
    }

    private CycleButton<Boolean> onOff(String key, boolean value, Consumer<Boolean> setter) {
        return CycleButton.onOffBuilder(value)
                .withTooltip(v -> tooltip(key))
                .create(Component.translatable("config.kittymod." + key),
                        (button, v) -> setter.accept(v));
    }

    /**
     * Percent sliders store the raw 0..1 fraction in the config and only show it scaled, e.g. 0.25
     * is displayed as "25%".
     */
    private OptionSlider percentSlider(String key, DoubleSupplier getter, Consumer<Double> setter) {
        return new OptionSlider(key, 0, 1, getter, setter) {
            @Override
            protected String formatValue(double value) {
                return Math.round(value * 100) + "%";
            }
        };
    }

    private void place(String key, AbstractWidget widget) {
        widget.setTooltip(tooltip(key));
        int index = nextIndex++;
        // Even indices go in the left column, ending 5 pixels left of center; odd indices start 5
        // pixels right of center. For example, index 3 is in the right column of row 1, at y = 40
        // + 24 = 64.
        int x = (index % 2 == 0) ? width / 2 - WIDGET_WIDTH - 5 : width / 2 + 5;
        widget.setRectangle(WIDGET_WIDTH, 20, x, rowY(index / 2));
        addRenderableWidget(widget);
    }

    private int rowY(int row) {
        return 40 + row * ROW_HEIGHT;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Title at y = 14 and the note at y = 26 both sit above the first widget row at y = 40.
        graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("config.kittymod.note"),
                this.width / 2, 26, 0xFF9E9E9E);
    }

    @Override
    public void onClose() {
        // Values were already applied while editing, so closing only persists them; this also runs
        // when Done is pressed.
        KittyModConfig.save();
        this.minecraft.setScreenAndShow(this.parent);
    }

    /** Slider that maps its 0..1 value onto a [min..max] range and formats it for display. */
    private static class OptionSlider extends AbstractSliderButton {
        private final String key;
        private final double min;
        private final double max;
        private final Consumer<Double> setter;

        OptionSlider(String key, double min, double max, DoubleSupplier getter, Consumer<Double> setter) {
            // Converts the current config value to the slider's 0..1 position, clamped so an
            // out-of-range stored value pins the handle to an end; e.g. interaction range 16 on
            // 1..64 gives (16 - 1) / 63 ≈ 0.238.
            super(0, 0, WIDGET_WIDTH, 20, Component.empty(),
                    Mth.clamp((getter.getAsDouble() - min) / (max - min), 0, 1));
            this.key = key;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Sets the label once so it shows the starting value before any drag.
            updateMessage();
        }

        /**
         * Default display is the scaled value rounded to a whole number; subclasses above override
         * it to add "%" or " min".
         */
        protected String formatValue(double value) {
            return String.valueOf(Math.round(value));
        }

        private double scaledValue() {
            // Inverse of the constructor's mapping: position 0.238 on 1..64 gives about 16.0. The
            // setters passed in round this result before storing it in integer settings.
            return min + value * (max - min);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("config.kittymod." + key)
                    .append(": " + formatValue(scaledValue())));
        }

        @Override
        protected void applyValue() {
            // Hands over the unrounded scaled value; any rounding is left to the setter supplied
            // for each option.
            setter.accept(scaledValue());
        }
    }
}
