// Stand-in for Minecraft's net.minecraft.world.InteractionResult: the outcome of using something.
package net.minecraft.world;

/**
 * Only two outcomes here; Minecraft also has FAIL and CONSUME, among others.
 */
public enum InteractionResult {
    SUCCESS,
    PASS;
}
