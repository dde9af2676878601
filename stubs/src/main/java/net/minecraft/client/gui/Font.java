// Stand-in for Minecraft's net.minecraft.client.gui.Font: measures text at a fixed width per character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Every character is {@value #CHAR_WIDTH} px wide. */
public class Font {
    /**
     * A fixed width here; the game measures each glyph of the loaded font, so real widths vary by
     * character.
     */
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest start of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    /** The longest start (or, with {@code tail}, end) of {@code text} that fits in {@code maxWidth}. */
    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        int count = Math.min(text.length(), Math.max(0, maxWidth) / CHAR_WIDTH);
        return tail ? text.substring(text.length() - count) : text.substring(0, count);
    }

    /**
     * Wraps {@code text} into lines no wider than {@code maxWidth}: breaks at spaces (dropped) and
     * line breaks, and cuts a word that is longer than a line.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            lines.add(sequence(line));
        }
        return lines;
    }

    /** The same wrapping as {@link #split}, as plain strings. */
    public List<String> wrap(String text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > perLine) {
                    if (line.length() > 0) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    lines.add(word.substring(0, perLine));
                    word = word.substring(perLine);
                }
                int needed = line.length() == 0 ? word.length() : line.length() + 1 + word.length();
                if (needed > perLine) {
                    lines.add(line.toString());
                    line.setLength(0);
                    needed = word.length();
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** A plain line of text as a sequence. */
    public static FormattedCharSequence sequence(String text) {
        return FormattedCharSequence.forward(text);
    }

    /** The characters of a sequence. */
    public static String plainText(FormattedCharSequence sequence) {
        return sequence.getString();
    }
}
