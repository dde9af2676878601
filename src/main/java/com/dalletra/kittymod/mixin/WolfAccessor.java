/*
 * Exposes Wolf's setVariant through a Mixin invoker, so other mod code can cast a Wolf to this
 * interface and set its variant.
 */
package com.dalletra.kittymod.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.animal.wolf.WolfVariant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Wolf.class)
public interface WolfAccessor {
    @Invoker("setVariant")
    void kittymod$setVariant(Holder<WolfVariant> variant);
}
