/*
 * Invokers expose ServerPlayer's setShoulderEntityLeft and setShoulderEntityRight, letting mod
 * code replace either shoulder's stored CompoundTag.
 */
package com.dalletra.kittymod.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ServerPlayer.class)
public interface ServerPlayerAccessor {
    @Invoker("setShoulderEntityLeft")
    void kittymod$setShoulderEntityLeft(CompoundTag tag);

    @Invoker("setShoulderEntityRight")
    void kittymod$setShoulderEntityRight(CompoundTag tag);
}
