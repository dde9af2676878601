/*
 * Fixed set of paint-editor tools, each carrying a lowercase key, a GLFW key code used as its
 * shortcut and a short button label. isStroke splits them into tools applied continuously along a
 * drag and single-action tools.
 */
package com.dalletra.kittymod.client;

import org.lwjgl.glfw.GLFW;

/** Paint-editor tools with their keyboard shortcuts and short button labels. */
public enum PaintTool {
    BRUSH("brush", GLFW.GLFW_KEY_B, "Br"),
    ERASER("eraser", GLFW.GLFW_KEY_E, "Er"),
    EYEDROPPER("eyedropper", GLFW.GLFW_KEY_I, "Eye"),
    FILL("fill", GLFW.GLFW_KEY_G, "Fl"),
    LINE("line", GLFW.GLFW_KEY_L, "Ln"),
    RECT("rect", GLFW.GLFW_KEY_R, "Rec"),
    SHADE("shade", GLFW.GLFW_KEY_S, "Sh"),
    FUR("fur", GLFW.GLFW_KEY_F, "Fur"),
    NOISE("noise", GLFW.GLFW_KEY_N, "No"),
    BLEND("blend", GLFW.GLFW_KEY_D, "Bl"),
    REPLACE("replace", GLFW.GLFW_KEY_X, "Rep");

    public final String key;
    public final int shortcut;
    public final String label;

    PaintTool(String key, int shortcut, String label) {
        this.key = key;
        this.shortcut = shortcut;
        this.label = label;
    }

    /** Whether the tool paints along a dragged stroke. */
    public boolean isStroke() {
        // Six tools count as strokes; eyedropper, fill, line, rect and replace do not.
        return this == BRUSH || this == ERASER || this == SHADE
                || this == FUR || this == NOISE || this == BLEND;
    }
}
