// Stand-in for Minecraft's net.minecraft.client.model.animal.feline.AdultCatModel: the grown cat's model.
package net.minecraft.client.model.animal.feline;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.CatRenderState;

/** Needs the parts head, body, tail1, tail2 and the four legs under the root. */
public class AdultCatModel extends EntityModel<CatRenderState> {
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart tail1;
    private final ModelPart tail2;
    private final ModelPart leftHindLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightFrontLeg;

    public AdultCatModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.tail1 = root.getChild("tail1");
        this.tail2 = root.getChild("tail2");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightFrontLeg = root.getChild("right_front_leg");
    }

    @Override
    public void setupAnim(CatRenderState state) {
        super.setupAnim(state);
        head.xRot = (float) Math.toRadians(state.xRot);
        head.yRot = (float) Math.toRadians(state.yRot);

        float swing = (float) Math.cos(state.walkAnimationPos * 0.6662F) * state.walkAnimationSpeed;
        leftHindLeg.xRot = swing;
        rightHindLeg.xRot = -swing;
        leftFrontLeg.xRot = -swing;
        rightFrontLeg.xRot = swing;

        if (state.isCrouching) {
            body.y += 1.0F;
            head.y += 2.0F;
            tail1.y += 1.0F;
            tail2.y += -4.0F;
            tail2.z += 2.0F;
            tail1.xRot = (float) Math.PI / 2.0F;
            tail2.xRot = (float) Math.PI / 2.0F;
        } else if (state.isSprinting) {
            tail2.y = tail1.y;
            tail2.z += 2.0F;
            tail1.xRot = (float) Math.PI / 2.0F;
            tail2.xRot = (float) Math.PI / 2.0F;
        }

        if (state.isSitting) {
            body.xRot = (float) Math.PI / 4.0F;
            body.y += -4.0F;
            body.z += 5.0F;
            head.y += -3.3F;
            head.z += 1.0F;
            tail1.y += 8.0F;
            tail1.z += -2.0F;
            tail2.y += 2.0F;
            tail2.z += -0.8F;
            tail1.xRot = 1.7278F;
            tail2.xRot = 2.6704F;
            leftFrontLeg.xRot = -0.1571F;
            leftFrontLeg.y = 16.1F;
            leftFrontLeg.z = -7.0F;
            rightFrontLeg.xRot = -0.1571F;
            rightFrontLeg.y = 16.1F;
            rightFrontLeg.z = -7.0F;
            leftHindLeg.xRot = (float) -Math.PI / 2.0F;
            leftHindLeg.y = 21.0F;
            leftHindLeg.z = 1.0F;
            rightHindLeg.xRot = (float) -Math.PI / 2.0F;
            rightHindLeg.y = 21.0F;
            rightHindLeg.z = 1.0F;
        }

        // Lying down here moves only the head and the tail, blending them linearly. Minecraft's
        // cat model also puts the legs into a lying pose.
        if (state.lieDownAmount > 0.0F) {
            // Lying on its side: the head turns up towards the viewer and the tail curls in.
            head.zRot = lerp(state.lieDownAmount, head.zRot, -1.2707963F);
            head.yRot = lerp(state.lieDownAmount, head.yRot, 1.2707963F);
            tail1.xRot = lerp(state.lieDownAmountTail, tail1.xRot, 0.8F);
            tail2.xRot = lerp(state.lieDownAmountTail, tail2.xRot, 0.5F);
        }
    }

    private static float lerp(float t, float from, float to) {
        return from + t * (to - from);
    }
}
