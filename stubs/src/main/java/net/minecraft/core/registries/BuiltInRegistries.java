// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the static registries the code writes to.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /**
     * The game's item registry is a DefaultedRegistry whose default is air; this stub uses a plain
     * MappedRegistry.
     */
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);

    private BuiltInRegistries() {
    }
}
