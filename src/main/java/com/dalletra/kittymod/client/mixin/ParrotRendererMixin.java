/*
 * Two hooks share data through PaintedPetRenderState. At the end of extraction a texture is
 * chosen, first an editor preview override and otherwise the synced paint turned into a PARROT
 * texture, and the painted flag and texture override are written. getTextureLocation then returns
 * that override before the vanilla variant lookup. The painted flag is what
 * LivingEntityRendererMixin reads to swap in the per-slot model, so the painted texture and the
 * painted model are switched on together.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.PetPaintSync;
import com.dalletra.kittymod.client.PaintedPetRenderState;
import com.dalletra.kittymod.client.PetPaintTextures;
import com.dalletra.kittymod.client.PetSpecies;

import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.parrot.Parrot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Retextures a painted parrot. Its renderer picks the texture from the variant, so the paint
 * goes into the state's texture override, which wins when the texture is picked.
 */
@Mixin(ParrotRenderer.class)
public abstract class ParrotRendererMixin {

    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/animal/parrot/Parrot;Lnet/minecraft/client/renderer/entity/state/ParrotRenderState;F)V",
            at = @At("TAIL")
    )
    private void kittymod$applyPaint(Parrot parrot, ParrotRenderState state, float partialTick, CallbackInfo ci) {
        // The preview is checked first, so while it is set the parrot shows it even when it has no
        // stored paint or has different stored paint.
        Identifier texture = PetPaintTextures.previewOverride(parrot.getId());
        if (texture == null) {
            // The stored paint is looked up only when there is no preview. When it is null the
            // texture stays null and the parrot is drawn unpainted.
            PetPaintData paint = PetPaintSync.get(parrot);
            if (paint != null) {
                texture = PetPaintTextures.get(parrot.getId(), paint, PetSpecies.PARROT);
            }
        }
        PaintedPetRenderState painted = (PaintedPetRenderState) state;
        // Both values are written on every extraction, so a parrot whose preview and paint are
        // gone goes back to false and null.
        painted.kittymod$setPainted(texture != null);
        painted.kittymod$setTextureOverride(texture);
    }

    /**
     * With cancellable at HEAD, setReturnValue ends the method with the override. When no override
     * is set the method continues into the vanilla variant lookup.
     */
    @Inject(
            method = "getTextureLocation(Lnet/minecraft/client/renderer/entity/state/ParrotRenderState;)Lnet/minecraft/resources/Identifier;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void kittymod$useTextureOverride(ParrotRenderState state, CallbackInfoReturnable<Identifier> cir) {
        Identifier override = ((PaintedPetRenderState) state).kittymod$textureOverride();
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
