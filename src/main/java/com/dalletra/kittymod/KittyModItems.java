package com.dalletra.kittymod;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** Items the mod registers. */
public final class KittyModItems {
    /**
     * The same key names the registry entry and goes into the item's properties, so the two cannot
     * disagree.
     */
    public static final ResourceKey<Item> PAINTBRUSH_KEY = ResourceKey.create(Registries.ITEM, KittyMod.id("paintbrush"));

    /** Opens the paint editor on a pet in paintbrush mode. */
    public static final Item PAINTBRUSH = Registry.register(BuiltInRegistries.ITEM, PAINTBRUSH_KEY,
            new Item(new Item.Properties().setId(PAINTBRUSH_KEY).stacksTo(1)));

    private KittyModItems() {}

    /** Forces class loading, which registers the items. */
    public static void init() {
        // Class initialization registers the items.
    }
}
