/*
 * Gives each avatar render state a left and a right shoulder paint array, read and written only
 * through the ShoulderPaintedAvatarState interface this mixin makes the state implement.
 */
package com.dalletra.kittymod.client.mixin;

import com.dalletra.kittymod.client.ShoulderPaintedAvatarState;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AvatarRenderState.class)
public class AvatarRenderStateMixin implements ShoulderPaintedAvatarState {
    @Unique
    private int[] kittymod$leftShoulderPaint;
    @Unique
    private int[] kittymod$rightShoulderPaint;

    @Override
    public int[] kittymod$leftShoulderPaint() {
        return this.kittymod$leftShoulderPaint;
    }

    @Override
    public int[] kittymod$rightShoulderPaint() {
        return this.kittymod$rightShoulderPaint;
    }

    /**
     * Sets both sides in one call with no null check, keeping the arrays by reference rather than
     * copying them.
     */
    @Override
    public void kittymod$setShoulderPaint(int[] left, int[] right) {
        this.kittymod$leftShoulderPaint = left;
        this.kittymod$rightShoulderPaint = right;
    }
}
