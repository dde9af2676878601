// Stand-in for Minecraft's net.minecraft.world.entity.animal.wolf.WolfVariant: a wolf look (wild, tame, angry), loaded from data.
package net.minecraft.world.entity.animal.wolf;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Each component is an asset id, e.g. {@code minecraft:entity/wolf/wolf_tame}, naming
 * {@code assets/minecraft/textures/entity/wolf/wolf_tame.png}.
 */
public record WolfVariant(Identifier wild, Identifier tame, Identifier angry) {
    /** The game's own variants, in registry order. */
    public static final List<String> VANILLA = List.of("pale", "spotted", "snowy", "black", "ashen", "rusty",
            "woods", "chestnut", "striped");
}
