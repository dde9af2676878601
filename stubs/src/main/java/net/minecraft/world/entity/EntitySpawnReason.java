// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason: why an entity came into the world.
package net.minecraft.world.entity;

/**
 * Three reasons here; Minecraft has more, such as SPAWNER and COMMAND.
 */
public enum EntitySpawnReason {
    NATURAL,
    BREEDING,
    LOAD
}
