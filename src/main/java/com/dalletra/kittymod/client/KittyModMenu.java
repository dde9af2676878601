package com.dalletra.kittymod.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Registers the in-game settings screen with ModMenu. */
public class KittyModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // ModMenu passes the parent screen, which the settings screen returns to on close.
        return KittyModConfigScreen::new;
    }
}
