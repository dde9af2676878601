// Stand-in for Minecraft's net.minecraft.client.model.animal.wolf.AdultWolfModel: the grown wolf's model.
package net.minecraft.client.model.animal.wolf;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.WolfRenderState;

/** Needs head > real_head, body, upper_body, the four legs and tail > real_tail under the root. */
public class AdultWolfModel extends EntityModel<WolfRenderState> {
    private final ModelPart head;
    private final ModelPart realHead;
    private final ModelPart body;
    private final ModelPart upperBody;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart tail;
    private final ModelPart realTail;

    public AdultWolfModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.realHead = head.getChild("real_head");
        this.body = root.getChild("body");
        this.upperBody = root.getChild("upper_body");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.tail = root.getChild("tail");
        this.realTail = tail.getChild("real_tail");
    }

    @Override
    public void setupAnim(WolfRenderState state) {
        super.setupAnim(state);
        head.xRot = (float) Math.toRadians(state.xRot);
        head.yRot = (float) Math.toRadians(state.yRot);
        realHead.zRot = state.headRollAngle;
        tail.xRot = state.tailAngle;

        if (state.isSitting) {
            upperBody.y += 2.0F;
            upperBody.xRot = (float) Math.PI * 2.0F / 5.0F;
            body.xRot = (float) Math.PI / 4.0F;
            body.y += 4.0F;
            body.z += -2.0F;
            tail.y += 9.0F;
            tail.z += -2.0F;
            rightHindLeg.y += 6.7F;
            rightHindLeg.z += -5.0F;
            rightHindLeg.xRot = (float) Math.PI * 3.0F / 2.0F;
            leftHindLeg.y += 6.7F;
            leftHindLeg.z += -5.0F;
            leftHindLeg.xRot = (float) Math.PI * 3.0F / 2.0F;
            rightFrontLeg.xRot = 5.811947F;
            rightFrontLeg.x += 0.01F;
            rightFrontLeg.y += 1.0F;
            leftFrontLeg.xRot = 5.811947F;
            leftFrontLeg.x += -0.01F;
            leftFrontLeg.y += 1.0F;
        } else {
            float swing = (float) Math.cos(state.walkAnimationPos * 0.6662F) * 1.4F * state.walkAnimationSpeed;
            rightHindLeg.xRot = swing;
            leftHindLeg.xRot = -swing;
            rightFrontLeg.xRot = -swing;
            leftFrontLeg.xRot = swing;
        }

        // Shaking dry tilts the body parts a little, in step with the head.
        if (state.shakeAnim > 0.0F) {
            float roll = (float) Math.sin(state.shakeAnim * Math.PI * 4.0) * 0.2F;
            upperBody.zRot = roll;
            body.zRot = roll * 0.8F;
            realTail.zRot = roll * 0.6F;
        }
    }
}
