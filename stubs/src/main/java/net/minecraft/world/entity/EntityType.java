// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: the entity kinds, their ids and factories.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public final class EntityType<T extends Entity> {
    private static final Map<Identifier, EntityType<?>> BY_ID = new LinkedHashMap<>();

    /**
     * Only four types here; Minecraft registers every entity kind.
     */
    public static final EntityType<Cat> CAT = register("cat", Cat::new);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new);
    public static final EntityType<Parrot> PARROT = register("parrot", Parrot::new);
    /** Players are not made from a type; the server and client build them directly. */
    public static final EntityType<Player> PLAYER = register("player", null);

    private final Identifier id;
    private final @Nullable EntityFactory<T> factory;

    private EntityType(Identifier id, @Nullable EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
        EntityType<T> type = new EntityType<>(id, factory);
        BY_ID.put(id, type);
        return type;
    }

    /** A new entity of this type in {@code level}, not yet added to it; null for types without a factory. */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Builds an entity from a saved tag carrying its "id", loading the rest of the tag into it. */
    public static Optional<Entity> create(CompoundTag tag, Level level, EntitySpawnReason reason) {
        return tag.getString("id")
                .flatMap(EntityType::byString)
                .map(type -> (Entity) type.create(level, reason))
                .map(entity -> {
                    entity.load(tag);
                    return entity;
                });
    }

    public static Optional<EntityType<?>> byString(String id) {
        // A malformed id throws here; Minecraft gives an empty result instead.
        return Optional.ofNullable(BY_ID.get(Identifier.parse(id)));
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.id;
    }

    @Override
    public String toString() {
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
