// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: the server's world; adding an entity fires the load event.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /**
     * The server argument is not kept, unlike Minecraft's ServerLevel.
     */
    public ServerLevel(MinecraftServer server) {
        super(false);
    }

    /** Adds a new entity to the world; false if it was removed or its id is already present. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || !putEntity(entity)) {
            return false;
        }
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** Adds a joining player to the world. */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }
}
