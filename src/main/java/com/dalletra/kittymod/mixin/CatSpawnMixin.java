/*
 * Hooks the end of a cat's spawn finalization. When BlankSpawns.roll approves this cat and spawn
 * reason, it replaces the cat's variant with the one registered under KittyMod.BLANK_CAT, looked
 * up in the level's cat variant registry and applied through the CatAccessor invoker.
 */
package com.dalletra.kittymod.mixin;

import com.dalletra.kittymod.BlankSpawns;
import com.dalletra.kittymod.KittyMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Cat.class)
public abstract class CatSpawnMixin {

    /**
     * Injecting at TAIL runs this after the vanilla spawn code has already chosen a variant, so
     * the blank variant replaces that choice.
     */
    @Inject(method = "finalizeSpawn", at = @At("TAIL"))
    private void kittymod$maybeSpawnBlank(ServerLevelAccessor level, DifficultyInstance difficulty,
                                          EntitySpawnReason reason, SpawnGroupData groupData,
                                          CallbackInfoReturnable<SpawnGroupData> cir) {
        Cat self = (Cat) (Object) this;
        if (BlankSpawns.roll(self, reason)) {
            // If the registry has no entry under BLANK_CAT, the Optional is empty and the cat
            // keeps its vanilla variant.
            level.registryAccess().lookupOrThrow(Registries.CAT_VARIANT)
                    .get(KittyMod.BLANK_CAT)
                    .ifPresent(((CatAccessor) (Object) this)::kittymod$setVariant);
        }
    }
}
