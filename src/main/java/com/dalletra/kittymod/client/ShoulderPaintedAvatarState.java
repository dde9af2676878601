package com.dalletra.kittymod.client;

import org.jspecify.annotations.Nullable;

/** Client-only accessor for the paint shown on an avatar's left and right shoulders. */
public interface ShoulderPaintedAvatarState {
    int @Nullable [] kittymod$leftShoulderPaint();

    int @Nullable [] kittymod$rightShoulderPaint();

    /**
     * Either side may be null, meaning no paint on that shoulder.
     */
    void kittymod$setShoulderPaint(int @Nullable [] left, int @Nullable [] right);
}
