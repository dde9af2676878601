/*
 * Hooks the end of a parrot's spawn finalization. When BlankSpawns.roll approves this parrot and
 * spawn reason, it gives the parrot fresh paint data through PetPaintSync, where cats and wolves
 * get a registry variant instead.
 */
package com.dalletra.kittymod.mixin;

import com.dalletra.kittymod.BlankSpawns;
import com.dalletra.kittymod.PetPaintData;
import com.dalletra.kittymod.PetPaintSync;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Parrot.class)
public abstract class ParrotSpawnMixin {

    /**
     * TAIL placement means the paint is set after vanilla spawn setup has finished.
     */
    @Inject(method = "finalizeSpawn", at = @At("TAIL"))
    private void kittymod$maybeSpawnBlank(ServerLevelAccessor level, DifficultyInstance difficulty,
                                          EntitySpawnReason reason, SpawnGroupData groupData,
                                          CallbackInfoReturnable<SpawnGroupData> cir) {
        Parrot self = (Parrot) (Object) this;
        if (BlankSpawns.roll(self, reason)) {
            // Java fills a new int array with zeros, so the parrot receives SIZE_32X32 zero
            // entries as its paint.
            PetPaintSync.set(self, new PetPaintData(new int[PetPaintData.SIZE_32X32]));
        }
    }
}
