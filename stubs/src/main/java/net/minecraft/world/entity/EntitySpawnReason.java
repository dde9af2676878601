// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason: why an entity came into the world.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    STRUCTURE,
    BREEDING,
    COMMAND,
    SPAWN_ITEM_USE,
    EVENT,
    TRIGGERED,
    LOAD,
    DIMENSION_TRAVEL
}
