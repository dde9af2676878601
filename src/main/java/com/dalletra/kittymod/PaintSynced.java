package com.dalletra.kittymod;

/**
 * Implemented by entities whose pet paint is mirrored into a synced string
 * (Base64 of the pixels, empty for no paint).
 */
public interface PaintSynced {
    /**
     * Returns the mirror string; empty means no paint.
     */
    String kittymod$paintString();

    void kittymod$setPaintString(String value);
}
