// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity that ticks its AI and holds items in hand.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<InteractionHand, ItemStack> handItems = new EnumMap<>(InteractionHand.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public boolean isBaby() {
        return false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return handItems.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        handItems.put(hand, stack);
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    /** One step of living behaviour; the server side also runs the AI. */
    public void aiStep() {
        // Only server AI runs here; the game's aiStep also moves the entity each tick.
        if (!level().isClientSide()) {
            serverAiStep();
        }
    }

    protected void serverAiStep() {
    }
}
