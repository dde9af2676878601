package com.dalletra.kittymod.client;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Extra per-actor render-state fields for painted pets, implemented on a render-state class via
 * a mixin.
 *
 * <ul>
 *   <li>{@code kittymod$isPainted} — whether the pet carries a player-painted skin.</li>
 *   <li>{@code kittymod$textureOverride} — the texture drawn in place of the species texture;
 *       {@code null} when there is none.</li>
 * </ul>
 */
public interface PaintedPetRenderState {
    /**
     * True when the pet carries a player-painted skin.
     */
    boolean kittymod$isPainted();

    void kittymod$setPainted(boolean painted);

    @Nullable
    Identifier kittymod$textureOverride();

    /**
     * Pass null to clear the override and fall back to the species texture.
     */
    void kittymod$setTextureOverride(@Nullable Identifier textureOverride);
}
