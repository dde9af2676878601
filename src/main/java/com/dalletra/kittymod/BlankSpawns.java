package com.dalletra.kittymod;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;

/** Rolls whether a newly spawned pet comes out blank. */
public final class BlankSpawns {
    private BlankSpawns() {}

    /**
     * Returns true when the pet should spawn blank; a chance of 1.0 always passes because
     * nextFloat() stays below 1.
     */
    public static boolean roll(LivingEntity pet, EntitySpawnReason spawnReason) {
        // Bred pets never roll a blank spawn.
        return spawnReason != EntitySpawnReason.BREEDING
                && pet.getRandom().nextFloat() < chanceFor(pet);
    }

    /** Per-species spawn chance, gated by the matching paintable toggle. */
    private static float chanceFor(LivingEntity pet) {
        if (pet instanceof Cat) {
            // A disabled species yields 0, so nextFloat() (range 0 inclusive to 1 exclusive) is
            // never below it and the pet never rolls blank.
            return KittyModConfig.paintableCats ? KittyModConfig.blankSpawnChanceCats : 0.0F;
        }
        if (pet instanceof Wolf) {
            return KittyModConfig.paintableWolves ? KittyModConfig.blankSpawnChanceWolves : 0.0F;
        }
        if (pet instanceof Parrot) {
            return KittyModConfig.paintableParrots ? KittyModConfig.blankSpawnChanceParrots : 0.0F;
        }
        // Any other living entity has no blank form, so the roll always fails.
        return 0.0F;
    }
}
