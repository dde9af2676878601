// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: one line of laid-out text.
package net.minecraft.util;

/**
 * Minecraft's interface has no getString; it feeds characters to a sink.
 */
@FunctionalInterface
public interface FormattedCharSequence {
    /** The plain characters of the line. */
    String getString();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
