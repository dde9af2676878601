/*
 * Mixes a painted flag and a texture override into the cat, wolf and parrot render states, so code
 * holding any of them can cast to PaintedPetRenderState and use one set of accessors.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.client.PaintedPetRenderState;

import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Attach the shared paint fields to each pet render-state
 * ({@link CatRenderState}, {@link WolfRenderState}, {@link ParrotRenderState}).
 */
@Mixin({CatRenderState.class, WolfRenderState.class, ParrotRenderState.class})
public class PetRenderStateMixin implements PaintedPetRenderState {
    // False by default; the cat and wolf renderer mixins rewrite it on every extraction.
    @Unique private boolean kittymod$painted;
    // Null until kittymod$setTextureOverride is called, then holds whatever was passed.
    @Unique private Identifier kittymod$textureOverride;

    @Override
    public boolean kittymod$isPainted() {
        return this.kittymod$painted;
    }

    @Override
    public void kittymod$setPainted(boolean painted) {
        this.kittymod$painted = painted;
    }

    @Override
    public Identifier kittymod$textureOverride() {
        return this.kittymod$textureOverride;
    }

    @Override
    public void kittymod$setTextureOverride(Identifier texture) {
        this.kittymod$textureOverride = texture;
    }
}
