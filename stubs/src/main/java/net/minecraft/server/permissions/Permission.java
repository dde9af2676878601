// Stand-in for Minecraft's net.minecraft.server.permissions.Permission: a named right, granted from an operator level up.
package net.minecraft.server.permissions;

/** @param level the lowest operator level (0-4) that has this permission */
public record Permission(String id, int level) {
}
