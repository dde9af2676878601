/*
 * Adds two synced string fields to every player, one per shoulder, and implements
 * ShoulderPaintSynced by reading and writing them through the player's SynchedEntityData. The ids
 * are allocated when the class loads. Their empty defaults are defined when vanilla builds the
 * player's synced data. After that, the getters and the setter work on those entries, and the
 * entity data system carries changes to clients.
 */
package com.dalletra.kittymod.mixin;

import com.dalletra.kittymod.ShoulderPaintSynced;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerMixin implements ShoulderPaintSynced {
    @Unique
    private static final EntityDataAccessor<String> KITTYMOD_LEFT_SHOULDER_PAINT =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.STRING);
    @Unique
    private static final EntityDataAccessor<String> KITTYMOD_RIGHT_SHOULDER_PAINT =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.STRING);

    /**
     * The get and set calls below rely on these entries being defined here first; both shoulders
     * start as empty strings.
     */
    @Inject(method = "defineSynchedData(Lnet/minecraft/network/syncher/SynchedEntityData$Builder;)V", at = @At("TAIL"))
    private void kittymod$defineShoulderPaint(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(KITTYMOD_LEFT_SHOULDER_PAINT, "");
        builder.define(KITTYMOD_RIGHT_SHOULDER_PAINT, "");
    }

    @Override
    public String kittymod$leftShoulderPaintString() {
        return ((Player) (Object) this).getEntityData().get(KITTYMOD_LEFT_SHOULDER_PAINT);
    }

    @Override
    public String kittymod$rightShoulderPaintString() {
        return ((Player) (Object) this).getEntityData().get(KITTYMOD_RIGHT_SHOULDER_PAINT);
    }

    /**
     * Writes both shoulders in one call, so a caller changing one side must pass the current value
     * for the other.
     */
    @Override
    public void kittymod$setShoulderPaintStrings(String left, String right) {
        SynchedEntityData data = ((Player) (Object) this).getEntityData();
        data.set(KITTYMOD_LEFT_SHOULDER_PAINT, left);
        data.set(KITTYMOD_RIGHT_SHOULDER_PAINT, right);
    }
}
