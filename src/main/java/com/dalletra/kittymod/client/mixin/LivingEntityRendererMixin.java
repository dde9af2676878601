/*
 * Redirects each read of the renderer's model field inside submit. When the state implements
 * PaintedPetRenderState and reports itself painted, and PetSpecies.byRenderer maps the renderer to
 * a species, that species' painted model is returned. Every other case returns the renderer's own
 * model, so unpainted entities and renderers with no matching species draw as before. The painted
 * flag is set on the state before submit runs, as ParrotRendererMixin does at the end of its
 * extraction.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.client.PaintedPetRenderState;
import com.dalletra.kittymod.client.PetSpecies;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Draws a painted pet with its species' painted model, where each limb has its own texture slot,
 * in place of the renderer's own model.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
    /**
     * Shadows the renderer's own model so the redirect can return it when no substitution applies.
     */
    @Shadow
    protected EntityModel<?> model;

    /**
     * A GETFIELD redirect replaces every read of model inside submit, so all of that call's uses
     * of the model see the same answer for a given state.
     */
    @Redirect(
            method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/CameraRenderState;)V",
            at = @At(value = "FIELD", target = "Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;model:Lnet/minecraft/client/model/EntityModel;", opcode = Opcodes.GETFIELD)
    )
    private EntityModel<?> kittymod$paintedModel(LivingEntityRenderer<?, ?, ?> renderer, LivingEntityRenderState state,
                                                 PoseStack poseStack, SubmitNodeCollector collector,
                                                 CameraRenderState camera) {
        // Both checks are needed: states whose class lacks the interface are skipped, and so are
        // states whose painted flag is false.
        if (state instanceof PaintedPetRenderState painted && painted.kittymod$isPainted()) {
            // byRenderer returns null for renderers it does not map, so those fall through to the
            // vanilla model even when painted.
            PetSpecies species = PetSpecies.byRenderer(renderer);
            if (species != null) {
                return species.paintedRenderModel();
            }
        }
        return this.model;
    }
}
