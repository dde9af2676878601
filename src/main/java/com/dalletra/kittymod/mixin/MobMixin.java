package com.dalletra.kittymod.mixin;

import com.dalletra.kittymod.KittyModConfig;
import com.dalletra.kittymod.PaintingSessions;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobMixin {

    /**
     * Skips the AI step of a pet whose owner is painting it. The session is looked up first so an
     * expired one is dropped even while freezing is off.
     */
    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void kittymod$freezeWhilePainting(CallbackInfo ci) {
        // With the operands swapped, && would skip the session lookup whenever freezing is off,
        // and expired sessions would no longer be dropped.
        if (PaintingSessions.isFrozen((Mob) (Object) this) && KittyModConfig.freezePetsWhilePainting) {
            ci.cancel();
        }
    }
}
