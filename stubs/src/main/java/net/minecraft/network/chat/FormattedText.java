// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: text that can be flattened to a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text, with translations resolved. */
    String getString();
}
