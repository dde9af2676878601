// Stand-in for Minecraft's net.minecraft.nbt.NbtAccounterException: thrown when NBT being read exceeds its quota or depth.
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}
