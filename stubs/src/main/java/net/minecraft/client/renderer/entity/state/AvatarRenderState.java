// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.AvatarRenderState: render state of a player-like avatar.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.animal.parrot.Parrot;

public class AvatarRenderState extends LivingEntityRenderState {
    public boolean isCrouching;
    /** Null when no parrot sits on that shoulder. */
    public Parrot.Variant parrotOnLeftShoulder;
    public Parrot.Variant parrotOnRightShoulder;
}
