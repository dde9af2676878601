// Stand-in for Minecraft's net.minecraft.world.entity.animal.parrot.Parrot: a tamable parrot that rides on shoulders.
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jspecify.annotations.Nullable;

public class Parrot extends TamableAnimal {
    private static final EntityDataAccessor<Integer> DATA_VARIANT_ID =
            SynchedEntityData.defineId(Parrot.class, EntityDataSerializers.INT);

    public Parrot(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT_ID, Variant.RED_BLUE.getId());
    }

    public Variant getVariant() {
        return Variant.byId(entityData.get(DATA_VARIANT_ID));
    }

    public void setVariant(Variant variant) {
        entityData.set(DATA_VARIANT_ID, variant.getId());
    }

    /** Picks a random colour. */
    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                  EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        setVariant(Variant.byId(getRandom().nextInt(Variant.values().length)));
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    /** Wheat seeds tame a wild parrot. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only wheat seeds tame here; the game accepts any item in its parrot food tag, which also
        // holds other seeds.
        InteractionResult result = tameWith(player, hand, stack -> stack.is(Items.WHEAT_SEEDS));
        return result != InteractionResult.PASS ? result : super.mobInteract(player, hand);
    }

    /**
     * Hops onto a free shoulder of {@code player}: the parrot is saved into the player's shoulder tag
     * and leaves the level. False when both shoulders are taken.
     */
    public boolean setEntityOnShoulder(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        if (!save(tag)) {
            return false;
        }
        if (player.setEntityOnShoulder(tag)) {
            discard();
            return true;
        }
        return false;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Variant", getVariant().getId());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setVariant(Variant.byId(tag.getIntOr("Variant", 0)));
    }

    /** The parrot colours, by their saved numeric id. */
    public enum Variant {
        RED_BLUE(0),
        BLUE(1),
        GREEN(2),
        YELLOW_BLUE(3),
        GRAY(4);

        private final int id;

        Variant(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /** The variant with this id; unknown ids fall back to {@link #RED_BLUE}. */
        public static Variant byId(int id) {
            for (Variant variant : values()) {
                if (variant.id == id) {
                    return variant;
                }
            }
            return RED_BLUE;
        }
    }
}
