// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of the world.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    /** Adds (or replaces) the client copy of an entity under its id. */
    public void addEntity(Entity entity) {
        Entity old = getEntity(entity.getId());
        if (old != null && old != entity) {
            removeEntity(old.getId());
        }
        putEntity(entity);
    }

    /** Drops the entity with this id, firing the unload event. */
    public void removeEntity(int id) {
        Entity entity = entities.remove(id);
        if (entity != null) {
            entity.setRemoved();
            ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
        }
    }

    @Override
    public void removeEntity(Entity entity) {
        if (getEntity(entity.getId()) == entity) {
            removeEntity(entity.getId());
        } else {
            entity.setRemoved();
        }
    }
}
