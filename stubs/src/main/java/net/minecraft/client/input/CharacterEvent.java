// Stand-in for Minecraft's net.minecraft.client.input.CharacterEvent: one typed character (a code point).
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) implements InputWithModifiers {

    public String codepointAsString() {
        return Character.toString(codepoint);
    }

    /** Printable characters: no control characters, no section sign, no DEL. */
    public boolean isAllowedChatCharacter() {
        return codepoint >= ' ' && codepoint != 127 && codepoint != '\u00a7';
    }
}
