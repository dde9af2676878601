/*
 * Hooks the end of the avatar renderer's render-state extraction. It decodes each shoulder's
 * synced paint string into a pixel array and stores both arrays on the state through the
 * ShoulderPaintedAvatarState interface. A side with no usable paint is stored as null.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.PetPaintSync;
import com.dalletra.kittymod.ShoulderPaintSynced;
import com.dalletra.kittymod.client.ShoulderPaintedAvatarState;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Carries the player's synced shoulder paint into the avatar's render state, where the
 * shoulder-parrot layer reads it.
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    /**
     * TAIL runs after the vanilla extraction has filled the state, so the values written here are
     * added to a complete state and are not overwritten later in that method.
     */
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("TAIL")
    )
    private void kittymod$extractShoulderPaint(Avatar avatar, AvatarRenderState state, float partialTick, CallbackInfo ci) {
        // Both sides start as null and the setter runs on every call. An avatar without
        // ShoulderPaintSynced therefore gets nulls, and no earlier values stay on the state.
        int[] left = null;
        int[] right = null;
        if (avatar instanceof ShoulderPaintSynced synced) {
            // An empty or undecodable string leaves that side unpainted.
            PetPaintData leftPaint = PetPaintSync.decode(synced.kittymod$leftShoulderPaintString());
            PetPaintData rightPaint = PetPaintSync.decode(synced.kittymod$rightShoulderPaintString());
            left = leftPaint != null ? leftPaint.pixels() : null;
            right = rightPaint != null ? rightPaint.pixels() : null;
        }
        ((ShoulderPaintedAvatarState) state).kittymod$setShoulderPaint(left, right);
    }
}
