// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: translation lookup through the loaded Language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public final class I18n {
    private I18n() {
    }

    /**
     * The translation of {@code key} with {@code %s}/{@code %1$s} filled from {@code args}, formatted
     * the same way as a translatable component; the key itself when there is no translation.
     */
    public static String get(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }
}
