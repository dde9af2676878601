// Stand-in for Minecraft's net.minecraft.world.entity.Avatar: a player-shaped living entity, as the avatar renderer sees it.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Avatar extends LivingEntity {
    protected Avatar(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** The variant of the parrot sitting on the left shoulder, or null when none. */
    public abstract Parrot.@Nullable Variant getShoulderParrotLeft();

    /** The variant of the parrot sitting on the right shoulder, or null when none. */
    public abstract Parrot.@Nullable Variant getShoulderParrotRight();
}
