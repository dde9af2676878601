// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonEvent: a mouse press/release/drag at GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) implements InputWithModifiers {

    public MouseButtonEvent(double x, double y, int button, int modifiers) {
        this(x, y, new MouseButtonInfo(button, modifiers));
    }

    public int button() {
        return buttonInfo.button();
    }

    @Override
    public int modifiers() {
        return buttonInfo.modifiers();
    }
}
