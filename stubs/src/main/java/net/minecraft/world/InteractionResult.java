// Stand-in for Minecraft's net.minecraft.world.InteractionResult: the outcome of using something.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS;

    /** Whether the interaction was handled, so nothing else should run for it. */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
