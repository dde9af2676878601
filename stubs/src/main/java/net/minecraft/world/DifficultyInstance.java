// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: the local difficulty handed to spawn setup.
package net.minecraft.world;

public class DifficultyInstance {
    /** Normal difficulty at a freshly started world. */
    public DifficultyInstance() {
    }
}
