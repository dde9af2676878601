// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a named player with synced shoulder parrots.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Player extends Avatar {
    /** Variant id of the parrot on each shoulder, -1 for none; synced so every client can draw it. */
    private static final EntityDataAccessor<Integer> DATA_SHOULDER_PARROT_LEFT =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_SHOULDER_PARROT_RIGHT =
            SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);

    private final String name;

    /**
     * Takes a name and UUID, where the game's player constructor takes a GameProfile.
     */
    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SHOULDER_PARROT_LEFT, -1);
        builder.define(DATA_SHOULDER_PARROT_RIGHT, -1);
    }

    public String getPlainTextName() {
        return name;
    }

    @Override
    public Parrot.@Nullable Variant getShoulderParrotLeft() {
        return variantOf(entityData.get(DATA_SHOULDER_PARROT_LEFT));
    }

    @Override
    public Parrot.@Nullable Variant getShoulderParrotRight() {
        return variantOf(entityData.get(DATA_SHOULDER_PARROT_RIGHT));
    }

    protected void setShoulderParrotLeft(Parrot.@Nullable Variant variant) {
        entityData.set(DATA_SHOULDER_PARROT_LEFT, variant == null ? -1 : variant.getId());
    }

    protected void setShoulderParrotRight(Parrot.@Nullable Variant variant) {
        entityData.set(DATA_SHOULDER_PARROT_RIGHT, variant == null ? -1 : variant.getId());
    }

    private static Parrot.@Nullable Variant variantOf(int id) {
        return id < 0 ? null : Parrot.Variant.byId(id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + name + ", id=" + getId() + ", uuid=" + getUUID() + "]";
    }
}
