// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.LivingEntityRenderState: render state of a living entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

/** Angles in degrees. */
public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float deathTime;
    public boolean isUpsideDown;
    public boolean isAutoSpinAttack;
    public Pose pose = Pose.STANDING;
    public float scale = 1.0F;
    public float ageScale = 1.0F;
    public boolean isBaby;
}
