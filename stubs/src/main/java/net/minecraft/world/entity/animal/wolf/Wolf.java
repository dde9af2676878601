// Stand-in for Minecraft's net.minecraft.world.entity.animal.wolf.Wolf: a tamable wolf with a registry variant.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.variant.VariantUtils;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jspecify.annotations.Nullable;

public class Wolf extends TamableAnimal {
    private static final String DEFAULT_VARIANT = "minecraft:pale";
    /** The variant's registry id, synced so client copies show the same look. */
    private static final EntityDataAccessor<String> DATA_VARIANT_ID =
            SynchedEntityData.defineId(Wolf.class, EntityDataSerializers.STRING);

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT_ID, DEFAULT_VARIANT);
    }

    public Holder<WolfVariant> getVariant() {
        return VariantUtils.get(level(), Registries.WOLF_VARIANT, entityData.get(DATA_VARIANT_ID), DEFAULT_VARIANT);
    }

    public void setVariant(Holder<WolfVariant> variant) {
        entityData.set(DATA_VARIANT_ID, VariantUtils.id(variant));
    }

    /** Answers the wolf variant component with the current variant. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        if (type == DataComponents.WOLF_VARIANT) {
            return (T) getVariant();
        }
        return super.get(type);
    }

    public boolean isAngry() {
        // Always false here; in the game a wolf turns angry when provoked and keeps that anger for
        // a while.
        return false;
    }

    public DyeColor getCollarColor() {
        // Always red, ignoring dye; the game keeps the collar colour in synced data so dyeing
        // changes it.
        return DyeColor.RED;
    }

    /** Picks one of the game's own variants at random. */
    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                  EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        // Picks uniformly from the fixed list; the game chooses by each variant's spawn
        // conditions, such as the biome.
        VariantUtils.randomVanilla(level, Registries.WOLF_VARIANT, WolfVariant.VANILLA, getRandom())
                .ifPresent(this::setVariant);
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    /** A bone tames a wild wolf. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult result = tameWith(player, hand, stack -> stack.is(Items.BONE));
        return result != InteractionResult.PASS ? result : super.mobInteract(player, hand);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("variant", entityData.get(DATA_VARIANT_ID));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        tag.getString("variant").ifPresent(id -> entityData.set(DATA_VARIANT_ID, id));
    }
}
