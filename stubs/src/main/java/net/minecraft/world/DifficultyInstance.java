// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance: the local difficulty handed to spawn setup.
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(float effectiveDifficulty) {
        this.effectiveDifficulty = effectiveDifficulty;
    }

    /** Normal difficulty at a freshly started world. */
    public DifficultyInstance() {
        this(2.0F);
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }
}
