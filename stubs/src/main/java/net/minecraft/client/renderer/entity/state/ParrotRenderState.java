// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.ParrotRenderState: render state of a parrot.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.model.animal.parrot.ParrotModel;
import net.minecraft.world.entity.animal.parrot.Parrot;

public class ParrotRenderState extends LivingEntityRenderState {
    public Parrot.Variant variant = Parrot.Variant.RED_BLUE;
    /** Wing lift in radians. */
    public float flapAngle;
    /** The parrot's model pose; hides the entity pose of the living state. */
    public ParrotModel.Pose pose = ParrotModel.Pose.FLYING;
}
