/*
 * Hooks the end of a wolf's spawn finalization. When BlankSpawns.roll approves this wolf and spawn
 * reason, it replaces the wolf's variant with the one registered under KittyMod.BLANK_WOLF, looked
 * up in the level's wolf variant registry and applied through the WolfAccessor invoker.
 */
package com.dalletra.kittymod.mixin;

import com.dalletra.kittymod.BlankSpawns;
import com.dalletra.kittymod.KittyMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Wolf.class)
public abstract class WolfSpawnMixin {

    /**
     * Injecting at TAIL runs this after the vanilla spawn code has already chosen a variant, so
     * the blank variant replaces that choice.
     */
    @Inject(method = "finalizeSpawn", at = @At("TAIL"))
    private void kittymod$maybeSpawnBlank(ServerLevelAccessor level, DifficultyInstance difficulty,
                                          EntitySpawnReason reason, SpawnGroupData groupData,
                                          CallbackInfoReturnable<SpawnGroupData> cir) {
        Wolf self = (Wolf) (Object) this;
        if (BlankSpawns.roll(self, reason)) {
            // If the registry has no entry under BLANK_WOLF, the Optional is empty and the wolf
            // keeps its vanilla variant.
            level.registryAccess().lookupOrThrow(Registries.WOLF_VARIANT)
                    .get(KittyMod.BLANK_WOLF)
                    .ifPresent(((WolfAccessor) (Object) this)::kittymod$setVariant);
        }
    }
}
