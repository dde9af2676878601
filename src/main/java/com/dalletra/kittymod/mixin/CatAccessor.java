/*
 * Exposes Cat's setVariant through a Mixin invoker, so other mod code can cast a Cat to this
 * interface and set its variant.
 */
package com.dalletra.kittymod.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.feline.CatVariant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Cat.class)
public interface CatAccessor {
    @Invoker("setVariant")
    void kittymod$setVariant(Holder<CatVariant> variant);
}
