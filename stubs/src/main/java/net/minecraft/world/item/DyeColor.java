// Stand-in for Minecraft's net.minecraft.world.item.DyeColor: the dye colours (only the collar's default is used).
package net.minecraft.world.item;

public enum DyeColor {
    /**
     * Only RED here; the game has sixteen dye colours.
     */
    RED
}
