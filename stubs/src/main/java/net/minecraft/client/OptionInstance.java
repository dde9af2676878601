// Stand-in for Minecraft's net.minecraft.client.OptionInstance: only its tooltip supplier type is used.
package net.minecraft.client;

import net.minecraft.client.gui.components.Tooltip;

public final class OptionInstance<T> {
    /**
     * No instances here, unlike the game's option class.
     */
    private OptionInstance() {
    }

    /** Gives the tooltip for a value, or null for none. */
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }
}
