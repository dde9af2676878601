// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSliderButton: a slider holding a 0..1 value.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * The track runs from 4 px inside the left edge to 4 px inside the right edge: a click or drag at x
 * sets {@code value = (x - (getX() + 4)) / (width - 8)}, clamped to 0..1. While focused, Left and
 * Right step by one track pixel. Each change calls {@link #applyValue()}, then {@link #updateMessage()}.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    private static final int HANDLE_HALF = 4;

    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    /** Sets the value (clamped to 0..1); {@link #applyValue()} runs only if it changed. */
    public void setValue(double newValue) {
        double old = value;
        value = Math.max(0.0, Math.min(1.0, newValue));
        if (old != value) {
            applyValue();
        }
        updateMessage();
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (getX() + HANDLE_HALF)) / (double) (width - 2 * HANDLE_HALF));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) {
            return false;
        }
        if (event.key() == GLFW.GLFW_KEY_LEFT || event.key() == GLFW.GLFW_KEY_RIGHT) {
            double step = (event.key() == GLFW.GLFW_KEY_LEFT ? -1.0 : 1.0) / (width - 2 * HANDLE_HALF);
            setValue(value + step);
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        // Plain fills here, not the game's slider sprites.
        graphics.fill(x, y, x + width, y + height, isHovered() || isFocused() ? 0xFFFFFFFF : 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF303030);
        int handleX = x + (int) (value * (width - 2 * HANDLE_HALF));
        graphics.fill(handleX, y, handleX + 2 * HANDLE_HALF, y + height, active ? 0xFFC0C0C0 : 0xFF606060);
        graphics.centeredText(graphics.font(), getMessage(), x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
