// Stand-in for Minecraft's net.minecraft.world.item.Item: an item kind, registered in the item registry.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
    private final ResourceKey<Item> id;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new IllegalStateException("Item id not set");
        }
        this.id = properties.id;
    }

    @Override
    public String toString() {
        return id.location().toString();
    }

    /** Settings an item is built from. */
    public static class Properties {
        private ResourceKey<Item> id;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            // Ignored here; the game sets the item's maximum stack size.
            return this;
        }
    }
}
