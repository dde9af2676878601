// Stand-in for Minecraft's net.minecraft.client.gui.components.CycleButton: a button stepping through a list of values.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * A press moves to the next value (Shift moves back), scrolling steps too; each change calls the
 * {@link OnValueChange}. The message reads "name: value".
 */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OptionInstance.TooltipSupplier<T> tooltipSupplier;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initialValue,
            Function<T, Component> valueStringifier, OptionInstance.TooltipSupplier<T> tooltipSupplier,
            OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = List.copyOf(values);
        this.valueStringifier = valueStringifier;
        this.tooltipSupplier = tooltipSupplier;
        this.onValueChange = onValueChange;
        setInitial(initialValue);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
        return new Builder<>(valueStringifier, initialValue);
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(v -> onOff(v ? "options.on" : "options.off", v ? "ON" : "OFF"), initialValue)
                .withValues(true, false);
    }

    /** The game's own "ON"/"OFF" translation when a language file has it, else the English word. */
    private static Component onOff(String key, String english) {
        // Minecraft always uses the translatable options.on and options.off components. The
        // English literal used when the language lacks the key exists only in this stub.
        return Language.getInstance().has(key) ? Component.translatable(key) : Component.literal(english);
    }

    private void setInitial(T initialValue) {
        int found = values.indexOf(initialValue);
        this.index = Math.max(found, 0);
        // An initial value missing from the list is replaced here by the first value. Minecraft's
        // button keeps the given value, with index -1, until the first press moves to the list.
        this.value = found >= 0 ? initialValue : values.isEmpty() ? initialValue : values.get(0);
        refresh();
    }

    @Override
    public void onPress(InputWithModifiers input) {
        cycle(input.hasShiftDown() ? -1 : 1);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY) || scrollY == 0) {
            return false;
        }
        cycle(scrollY > 0 ? -1 : 1);
        return true;
    }

    private void cycle(int delta) {
        if (values.isEmpty()) {
            return;
        }
        index = Math.floorMod(index + delta, values.size());
        value = values.get(index);
        refresh();
        onValueChange.onValueChange(this, value);
    }

    private void refresh() {
        Component shown = valueStringifier.apply(value);
        setMessage(Component.empty().append(name).append(": ").append(shown));
        if (tooltipSupplier != null) {
            setTooltip(tooltipSupplier.apply(value));
        }
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final T initialValue;
        private final List<T> values = new ArrayList<>();
        private OptionInstance.TooltipSupplier<T> tooltipSupplier;

        public Builder(Function<T, Component> valueStringifier, T initialValue) {
            this.valueStringifier = valueStringifier;
            this.initialValue = initialValue;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values.clear();
            this.values.addAll(values);
            return this;
        }

        public Builder<T> withTooltip(OptionInstance.TooltipSupplier<T> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        public CycleButton<T> create(Component message, OnValueChange<T> onValueChange) {
            return create(0, 0, Button.DEFAULT_WIDTH, Button.DEFAULT_HEIGHT, message, onValueChange);
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component message, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            return new CycleButton<>(x, y, width, height, message, values, initialValue, valueStringifier,
                    tooltipSupplier, onValueChange);
        }
    }
}
