// Stand-in for Minecraft's net.minecraft.client.input.InputWithModifiers: modifier checks over GLFW modifier bits.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/** An input event carrying GLFW modifier bits ({@code GLFW_MOD_*}). */
public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    default boolean hasControlDown() {
        return (modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    default boolean hasAltDown() {
        return (modifiers() & GLFW.GLFW_MOD_ALT) != 0;
    }
}
