/*
 * Gives every tamable animal a synced paint string and implements PaintSynced over it. After
 * taming, it may tell the taming player's client to open the paint screen. The string is defined
 * in the animal's synced entity data with an empty default, read and written through the
 * PaintSynced methods, and carried to clients by the entity data system. The tame hook sends an
 * OpenPaintScreenPayload that carries only the animal's entity id.
 */
package com.dalletra.kittymod.mixin;

import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.KittyModConfig;
import com.dalletra.kittymod.OpenPaintScreenPayload;
import com.dalletra.kittymod.PaintSynced;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TamableAnimal.class)
public abstract class TamableAnimalMixin implements PaintSynced {

    /**
     * Because the id is defined against TamableAnimal.class, cats, wolves, parrots and other
     * subclasses all carry this one slot.
     */
    @Unique
    private static final EntityDataAccessor<String> KITTYMOD_PAINT =
            SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.STRING);

    /**
     * An empty string is the value until paint is set.
     */
    @Inject(method = "defineSynchedData(Lnet/minecraft/network/syncher/SynchedEntityData$Builder;)V", at = @At("TAIL"))
    private void kittymod$definePaint(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(KITTYMOD_PAINT, "");
    }

    @Override
    public String kittymod$paintString() {
        return ((TamableAnimal)(Object)this).getEntityData().get(KITTYMOD_PAINT);
    }

    @Override
    public void kittymod$setPaintString(String encoded) {
        ((TamableAnimal)(Object)this).getEntityData().set(KITTYMOD_PAINT, encoded);
    }

    /**
     * All three checks must pass before the packet is sent: the configured paint mode is ON_TAME,
     * the tamer is a ServerPlayer so there is a connection to send on, and KittyMod.canPaint
     * allows this player and animal. If any check fails, taming finishes with nothing sent.
     */
    @Inject(method = "tame(Lnet/minecraft/world/entity/player/Player;)V", at = @At("TAIL"))
    private void kittymod$openPaintScreenOnTame(Player player, CallbackInfo ci) {
        TamableAnimal self = (TamableAnimal)(Object)this;
        if (KittyModConfig.paintMode == KittyModConfig.PaintMode.ON_TAME
                && player instanceof ServerPlayer serverPlayer
                && KittyMod.canPaint(player, self)) {
            ServerPlayNetworking.send(serverPlayer, new OpenPaintScreenPayload(self.getId()));
        }
    }
}
