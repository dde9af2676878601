// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: an animal a player can tame and own.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Extends Mob here, where the game's tamable animal extends Animal, and keeps baby as a plain
 * synced flag rather than an age counter that counts up to adulthood.
 */
public abstract class TamableAnimal extends Mob {
    private static final EntityDataAccessor<Boolean> DATA_TAME =
            SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Boolean> DATA_BABY =
            SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BOOLEAN);

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TAME, false);
        builder.define(DATA_OWNER, Optional.empty());
        builder.define(DATA_BABY, false);
    }

    public boolean isTame() {
        return entityData.get(DATA_TAME);
    }

    public void setTame(boolean tame) {
        entityData.set(DATA_TAME, tame);
    }

    public @Nullable UUID getOwnerUUID() {
        return entityData.get(DATA_OWNER).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        entityData.set(DATA_OWNER, Optional.ofNullable(owner));
    }

    public void setOwner(@Nullable LivingEntity owner) {
        setOwnerUUID(owner == null ? null : owner.getUUID());
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity.getUUID().equals(getOwnerUUID());
    }

    /** Makes {@code player} the owner of this now tame animal. */
    public void tame(Player player) {
        // Unlike the game, no taming advancement is triggered for the player.
        setTame(true);
        setOwner(player);
    }

    @Override
    public boolean isBaby() {
        return entityData.get(DATA_BABY);
    }

    @Override
    public void setBaby(boolean baby) {
        entityData.set(DATA_BABY, baby);
    }

    /**
     * Taming by hand: an untamed animal given its taming item is tamed on the server, using up one item.
     * Always succeeds here (the game rolls a chance).
     */
    protected InteractionResult tameWith(Player player, InteractionHand hand, Predicate<ItemStack> tamingItem) {
        ItemStack stack = player.getItemInHand(hand);
        if (isTame() || !tamingItem.test(stack)) {
            return InteractionResult.PASS;
        }
        if (!level().isClientSide()) {
            stack.shrink(1);
            tame(player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        UUID owner = getOwnerUUID();
        if (owner != null) {
            tag.store("Owner", UUIDUtil.CODEC, owner);
        }
        tag.putBoolean("Tame", isTame());
        // Writes a fixed -24000 or 0, so a baby never grows up; the game saves the live age
        // counter.
        tag.putInt("Age", isBaby() ? -24000 : 0);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setOwnerUUID(tag.read("Owner", UUIDUtil.CODEC).orElse(null));
        setTame(tag.getBooleanOr("Tame", false));
        setBaby(tag.getIntOr("Age", 0) < 0);
    }
}
