package com.dalletra.kittymod;

/**
 * Holds the encoded paint of both shoulder parrots ({@link PetPaintSync#encode}), or an empty
 * string for a side without paint.
 */
public interface ShoulderPaintSynced {

    String kittymod$leftShoulderPaintString();

    String kittymod$rightShoulderPaintString();

    /**
     * Both sides are always set together; an empty string means that side has no paint.
     */
    void kittymod$setShoulderPaintStrings(String left, String right);
}
