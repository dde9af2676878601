// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry: an element the screen reader could announce.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    /** Whether the element can currently be interacted with. */
    default boolean isActive() {
        return true;
    }
}
