/*
 * Hooks the end of cat render-state extraction so the texture choice runs after vanilla's own. A
 * preview override keyed by entity id takes precedence over synced paint data, babies keep their
 * vanilla texture, and the painted flag is written on every extraction, false included, so it
 * reflects only the current one.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.PetPaintSync;
import com.dalletra.kittymod.client.PaintedPetRenderState;
import com.dalletra.kittymod.client.PetPaintTextures;
import com.dalletra.kittymod.client.PetSpecies;

import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Retextures an adult cat at render time: after the render state is extracted, its texture is
 * replaced by the paint preview or the painted sheet, and the state is flagged as painted.
 */
@Mixin(CatRenderer.class)
public abstract class CatRendererMixin {

    /**
     * At TAIL the vanilla texture is already in state, so the assignment below replaces it instead
     * of being replaced.
     */
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/animal/feline/Cat;Lnet/minecraft/client/renderer/entity/state/CatRenderState;F)V",
            at = @At("TAIL")
    )
    private void kittymod$applyPaint(Cat cat, CatRenderState state, float partialTick, CallbackInfo ci) {
        boolean painted = false;
        // Baby cats skip both lookups, so painted stays false.
        if (!cat.isBaby()) {
            Identifier preview = PetPaintTextures.previewOverride(cat.getId());
            if (preview != null) {
                state.texture = preview;
                painted = true;
            } else {
                // Consulted only when there is no preview; null means this cat has no paint and
                // its vanilla texture stays.
                PetPaintData paint = PetPaintSync.get(cat);
                if (paint != null) {
                    state.texture = PetPaintTextures.get(cat.getId(), paint, PetSpecies.CAT);
                    painted = true;
                }
            }
        }
        ((PaintedPetRenderState) state).kittymod$setPainted(painted);
    }
}
