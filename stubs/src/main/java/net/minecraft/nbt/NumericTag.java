// Stand-in for Minecraft's net.minecraft.nbt.NumericTag: the common view of the number tags.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
