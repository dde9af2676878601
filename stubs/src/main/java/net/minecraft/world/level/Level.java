// Stand-in for Minecraft's net.minecraft.world.level.Level: a world holding entities by id, with a game clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public abstract class Level {
    private final boolean clientSide;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public RegistryAccess registryAccess() {
        return LevelRegistries.get();
    }

    public @Nullable Entity getEntity(int id) {
        return entities.get(id);
    }

    public @Nullable Entity getEntity(UUID uuid) {
        for (Entity entity : entities.values()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** Every entity in the level, in the order they were added (a copy). */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Puts the entity into this level's entity map; false if the id is taken. */
    protected boolean putEntity(Entity entity) {
        if (entities.containsKey(entity.getId())) {
            return false;
        }
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.get(entity.getId()) == entity) {
            entities.remove(entity.getId());
        }
        entity.setRemoved();
    }

    /** Advances the clock and ticks every entity still present. */
    public void tick() {
        gameTime++;
        for (Entity entity : getEntities()) {
            if (!entity.isRemoved() && entities.get(entity.getId()) == entity) {
                entity.tick();
            }
        }
    }
}
