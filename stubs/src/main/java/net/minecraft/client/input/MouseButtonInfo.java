// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonInfo: a mouse button with its modifier bits.
package net.minecraft.client.input;

/** {@code button} is a GLFW mouse button (0 left, 1 right, 2 middle). */
public record MouseButtonInfo(int button, int modifiers) implements InputWithModifiers {
}
