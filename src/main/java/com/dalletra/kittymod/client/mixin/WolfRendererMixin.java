/*
 * Runs at the end of wolf render-state extraction, after vanilla has chosen its texture. The
 * entity id's preview override wins over synced paint data, baby wolves are left untouched, and
 * the painted flag is set on every call so it reflects only this extraction.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.PetPaintSync;
import com.dalletra.kittymod.client.PaintedPetRenderState;
import com.dalletra.kittymod.client.PetPaintTextures;
import com.dalletra.kittymod.client.PetSpecies;

import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.wolf.Wolf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Retextures an adult wolf at render time, swapping in the paint preview or the painted sheet
 * and flagging the render state as painted.
 */
@Mixin(WolfRenderer.class)
public abstract class WolfRendererMixin {

    /**
     * TAIL placement means the texture written below replaces vanilla's choice instead of being
     * replaced by it.
     */
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/animal/wolf/Wolf;Lnet/minecraft/client/renderer/entity/state/WolfRenderState;F)V",
            at = @At("TAIL")
    )
    private void kittymod$applyPaint(Wolf wolf, WolfRenderState state, float partialTick, CallbackInfo ci) {
        boolean painted = false;
        // Baby wolves skip both lookups and are reported as unpainted.
        if (!wolf.isBaby()) {
            Identifier preview = PetPaintTextures.previewOverride(wolf.getId());
            if (preview != null) {
                state.texture = preview;
                painted = true;
            } else {
                PetPaintData paint = PetPaintSync.get(wolf);
                if (paint != null) {
                    // Painted sheet for this wolf, looked up by its entity id with the WOLF
                    // species layout.
                    state.texture = PetPaintTextures.get(wolf.getId(), paint, PetSpecies.WOLF);
                    painted = true;
                }
            }
        }
        ((PaintedPetRenderState) state).kittymod$setPainted(painted);
    }
}
