// Stand-in for Minecraft's net.minecraft.world.phys.EntityHitResult: where a player's aim met an entity.
package net.minecraft.world.phys;

/**
 * Empty in this stub; the game's class extends HitResult and holds the entity that was hit.
 */
public class EntityHitResult {
}
