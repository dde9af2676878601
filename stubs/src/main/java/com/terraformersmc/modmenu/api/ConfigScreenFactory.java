// Stand-in for ModMenu's com.terraformersmc.modmenu.api.ConfigScreenFactory: builds a settings screen.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    /** The settings screen, which returns to {@code parent} when closed. */
    S create(Screen parent);
}
