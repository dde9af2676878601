/*
 * Keeps shoulder paint in step with what the player carries by calling ShoulderPaintHelper.refresh
 * after a pet lands on a shoulder and after the shoulders are emptied.
 */
package com.dalletra.kittymod.mixin;

import com.dalletra.kittymod.ShoulderPaintHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {

    /**
     * Injecting at RETURN allows reading the result: refresh runs only when setEntityOnShoulder
     * returned true.
     */
    @Inject(method = "setEntityOnShoulder", at = @At("RETURN"))
    private void kittymod$captureShoulderPaint(CompoundTag entityTag, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue()) {
            ShoulderPaintHelper.refresh((ServerPlayer)(Object)this);
        }
    }

    /**
     * This method has no result to check, so refresh runs after every call.
     */
    @Inject(method = "removeEntitiesOnShoulder", at = @At("TAIL"))
    private void kittymod$clearShoulderPaint(CallbackInfo ci) {
        ShoulderPaintHelper.refresh((ServerPlayer)(Object)this);
    }
}
