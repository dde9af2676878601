/*
 * Replaces the variant-texture lookup inside submitOnShoulder. It picks the pixel array for the
 * shoulder being drawn from those AvatarRendererMixin stored on the state. When that array is
 * present it becomes a texture through PetPaintTextures.shoulderTexture; when it is null the
 * original static lookup runs, so an unpainted shoulder parrot keeps its variant texture.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.client.PetPaintTextures;
import com.dalletra.kittymod.client.ShoulderPaintedAvatarState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.client.renderer.entity.layers.ParrotOnShoulderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.parrot.Parrot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Draws a painted shoulder parrot with its paint in place of its variant's texture.
 */
@Mixin(ParrotOnShoulderLayer.class)
public abstract class ParrotOnShoulderLayerMixin {

    /**
     * The first parameter is the redirected call's own argument. The rest repeat
     * submitOnShoulder's parameters in order, which Mixin lets a redirect handler capture, and
     * they supply the state and the leftShoulder flag.
     */
    @Redirect(
            method = "submitOnShoulder",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/ParrotRenderer;getVariantTexture(Lnet/minecraft/world/entity/animal/parrot/Parrot$Variant;)Lnet/minecraft/resources/Identifier;")
    )
    private Identifier kittymod$shoulderPaintTexture(Parrot.Variant variant, PoseStack poseStack,
                                                     SubmitNodeCollector collector, int lightCoords,
                                                     AvatarRenderState state, Parrot.Variant shoulderVariant,
                                                     float yRot, float xRot, boolean leftShoulder) {
        // The cast relies on every AvatarRenderState implementing ShoulderPaintedAvatarState; a
        // state without it throws ClassCastException here.
        ShoulderPaintedAvatarState painted = (ShoulderPaintedAvatarState) state;
        // leftShoulder chooses the array, so each shoulder is retextured on its own and one may be
        // painted while the other is not.
        int[] paint = leftShoulder ? painted.kittymod$leftShoulderPaint() : painted.kittymod$rightShoulderPaint();
        return paint != null ? PetPaintTextures.shoulderTexture(paint) : ParrotRenderer.getVariantTexture(variant);
    }
}
