// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a connected player on the server, with shoulder pets.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private final PermissionSet permissions = new PermissionSet();
    /** A shoulder pet is kept as its saved tag; an empty tag means a free shoulder. */
    private CompoundTag shoulderEntityLeft = new CompoundTag();
    private CompoundTag shoulderEntityRight = new CompoundTag();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public CompoundTag getShoulderEntityLeft() {
        return shoulderEntityLeft;
    }

    public CompoundTag getShoulderEntityRight() {
        return shoulderEntityRight;
    }

    protected void setShoulderEntityLeft(CompoundTag tag) {
        shoulderEntityLeft = tag;
        setShoulderParrotLeft(parrotVariantOf(tag));
    }

    protected void setShoulderEntityRight(CompoundTag tag) {
        shoulderEntityRight = tag;
        setShoulderParrotRight(parrotVariantOf(tag));
    }

    /** Puts a saved entity on the free shoulder, left first; false when both are taken. */
    public boolean setEntityOnShoulder(CompoundTag entityTag) {
        // Minecraft places a pet only while the player stands on the ground, is not riding and is
        // not in water or powder snow; this stub checks none of that and only looks for a free
        // shoulder.
        if (shoulderEntityLeft.isEmpty()) {
            setShoulderEntityLeft(entityTag);
            return true;
        }
        if (shoulderEntityRight.isEmpty()) {
            setShoulderEntityRight(entityTag);
            return true;
        }
        return false;
    }

    /** Drops both shoulder pets back into the world next to the player. */
    public void removeEntitiesOnShoulder() {
        // Minecraft drops shoulder pets only once a short delay has passed since one sat down;
        // this stub drops them at once on every call.
        respawnEntityOnShoulder(shoulderEntityLeft);
        respawnEntityOnShoulder(shoulderEntityRight);
        setShoulderEntityLeft(new CompoundTag());
        setShoulderEntityRight(new CompoundTag());
    }

    private void respawnEntityOnShoulder(CompoundTag tag) {
        if (tag.isEmpty()) {
            return;
        }
        // Minecraft gives a tamable pet the player as owner and adds it to the level keeping its
        // saved UUID; this stub does neither and adds it as a fresh entity.
        EntityType.create(tag, level(), EntitySpawnReason.LOAD).ifPresent(entity -> {
            entity.setPos(getX(), getY() + 0.7, getZ());
            level().addFreshEntity(entity);
        });
    }

    private static Parrot.@Nullable Variant parrotVariantOf(CompoundTag tag) {
        if (!tag.getString("id").map("minecraft:parrot"::equals).orElse(false)) {
            return null;
        }
        return Parrot.Variant.byId(tag.getIntOr("Variant", 0));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (!shoulderEntityLeft.isEmpty()) {
            tag.put("ShoulderEntityLeft", shoulderEntityLeft);
        }
        if (!shoulderEntityRight.isEmpty()) {
            tag.put("ShoulderEntityRight", shoulderEntityRight);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setShoulderEntityLeft(tag.getCompound("ShoulderEntityLeft").orElseGet(CompoundTag::new));
        setShoulderEntityRight(tag.getCompound("ShoulderEntityRight").orElseGet(CompoundTag::new));
    }
}
