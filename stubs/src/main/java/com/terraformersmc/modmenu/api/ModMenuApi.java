// Stand-in for ModMenu's com.terraformersmc.modmenu.api.ModMenuApi: the "modmenu" entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The mod's settings screen factory; by default the mod has none (the factory returns null). */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
