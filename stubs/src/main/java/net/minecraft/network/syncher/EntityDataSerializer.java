// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: how one kind of synced value is copied between sides.
package net.minecraft.network.syncher;

@FunctionalInterface
public interface EntityDataSerializer<T> {
    /** A copy safe to hand to the other side; immutable values are returned as they are. */
    T copy(T value);
}
