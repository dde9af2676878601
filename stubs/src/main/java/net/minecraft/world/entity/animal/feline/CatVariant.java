// Stand-in for Minecraft's net.minecraft.world.entity.animal.feline.CatVariant: a cat look, loaded from data.
package net.minecraft.world.entity.animal.feline;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * @param texture the asset id, e.g. {@code minecraft:entity/cat/cat_tabby}, naming
 *                {@code assets/minecraft/textures/entity/cat/cat_tabby.png}
 */
public record CatVariant(Identifier texture) {
    /** The game's own variants, in registry order. */
    public static final List<String> VANILLA = List.of("tabby", "black", "red", "siamese", "british_shorthair",
            "calico", "persian", "ragdoll", "white", "jellie", "all_black");
}
