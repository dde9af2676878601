// Stand-in for Minecraft's net.minecraft.world.entity.Mob: an AI-driven creature with spawn setup and interaction.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jspecify.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    protected final MoveControl moveControl;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    /** Server-side AI for one tick: here, walking toward the move control's wanted position. */
    @Override
    protected void serverAiStep() {
        // Only the move control ticks here; the game also runs goals, navigation, look and jump
        // control.
        moveControl.tick();
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** First-spawn setup, run once before a naturally or command spawned mob joins the level. */
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                                  EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        return groupData;
    }

    public void setBaby(boolean baby) {
    }
}
