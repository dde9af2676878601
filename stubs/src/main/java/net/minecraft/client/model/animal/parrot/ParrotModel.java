// Stand-in for Minecraft's net.minecraft.client.model.animal.parrot.ParrotModel: the parrot's model and its poses.
package net.minecraft.client.model.animal.parrot;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;

/** Needs body, tail, left_wing, right_wing, head (> head2, beak1, beak2, feather), left_leg, right_leg. */
public class ParrotModel extends EntityModel<ParrotRenderState> {
    private final ModelPart body;
    private final ModelPart tail;
    private final ModelPart leftWing;
    private final ModelPart rightWing;
    private final ModelPart head;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;

    public ParrotModel(ModelPart root) {
        super(root, RenderType::entityCutoutNoCull);
        this.body = root.getChild("body");
        this.tail = root.getChild("tail");
        this.leftWing = root.getChild("left_wing");
        this.rightWing = root.getChild("right_wing");
        this.head = root.getChild("head");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
    }

    /** The parrot's boxes on a 32x32 texture. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(2, 8).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
            PartPose.offsetAndRotation(0.0F, 16.5F, -3.0F, 0.4937F, 0.0F, 0.0F));
        root.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(22, 1).addBox(-1.5F, -1.0F, -1.0F, 3.0F, 4.0F, 1.0F),
            PartPose.offsetAndRotation(0.0F, 21.07F, 1.16F, 1.015F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(19, 8).addBox(-0.5F, 0.0F, -1.5F, 1.0F, 5.0F, 3.0F),
            PartPose.offsetAndRotation(1.5F, 16.94F, -2.76F, -0.6981F, (float) -Math.PI, 0.0F));
        root.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(19, 8).addBox(-0.5F, 0.0F, -1.5F, 1.0F, 5.0F, 3.0F),
            PartPose.offsetAndRotation(-1.5F, 16.94F, -2.76F, -0.6981F, (float) -Math.PI, 0.0F));
        PartDefinition head = root.addOrReplaceChild("head",
            CubeListBuilder.create().texOffs(2, 2).addBox(-1.0F, -1.5F, -1.0F, 2.0F, 3.0F, 2.0F),
            PartPose.offset(0.0F, 15.69F, -2.76F));
        head.addOrReplaceChild("head2", CubeListBuilder.create().texOffs(10, 0).addBox(-1.0F, -0.5F, -2.0F, 2.0F, 1.0F, 4.0F),
            PartPose.offset(0.0F, -2.0F, -1.0F));
        head.addOrReplaceChild("beak1", CubeListBuilder.create().texOffs(11, 7).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 2.0F, 1.0F),
            PartPose.offset(0.0F, -0.5F, -1.5F));
        head.addOrReplaceChild("beak2", CubeListBuilder.create().texOffs(16, 7).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F),
            PartPose.offset(0.0F, -1.75F, -2.45F));
        head.addOrReplaceChild("feather", CubeListBuilder.create().texOffs(2, 18).addBox(0.0F, -4.0F, -2.0F, 0.0F, 5.0F, 4.0F),
            PartPose.offsetAndRotation(0.0F, -2.15F, 0.15F, -0.2214F, 0.0F, 0.0F));
        CubeListBuilder leg = CubeListBuilder.create().texOffs(14, 18).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F);
        root.addOrReplaceChild("left_leg", leg, PartPose.offsetAndRotation(1.0F, 22.0F, -1.05F, -0.0299F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", leg, PartPose.offsetAndRotation(-1.0F, 22.0F, -1.05F, -0.0299F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(ParrotRenderState state) {
        super.setupAnim(state);
        Pose pose = state.pose;
        head.xRot = (float) Math.toRadians(state.xRot);
        head.yRot = (float) Math.toRadians(state.yRot);

        switch (pose) {
            case SITTING, ON_SHOULDER -> {
                // Settled down: everything drops a little and the legs fold under the body.
                float drop = 1.9F;
                head.y += drop;
                body.y += drop;
                tail.y += drop;
                tail.xRot += (float) Math.PI / 6.0F;
                leftWing.y += drop;
                rightWing.y += drop;
                leftLeg.y += drop;
                rightLeg.y += drop;
                leftLeg.xRot += (float) Math.PI / 2.0F;
                rightLeg.xRot += (float) Math.PI / 2.0F;
            }
            case PARTY -> {
                float bob = (float) Math.sin(state.ageInTicks * 0.4F);
                head.x += bob;
                head.zRot = bob * 0.4F;
                body.x += bob;
                body.zRot = bob * 0.4F;
                leftWing.zRot = -0.0873F - state.flapAngle;
                rightWing.zRot = 0.0873F + state.flapAngle;
            }
            case FLYING -> {
                leftLeg.xRot += (float) Math.PI * 2.0F / 9.0F;
                rightLeg.xRot += (float) Math.PI * 2.0F / 9.0F;
                leftWing.zRot = -0.0873F - state.flapAngle;
                rightWing.zRot = 0.0873F + state.flapAngle;
            }
            case STANDING -> {
                float swing = (float) Math.cos(state.walkAnimationPos * 0.6662F) * 1.4F * state.walkAnimationSpeed;
                leftLeg.xRot += swing;
                rightLeg.xRot -= swing;
                leftWing.zRot = -0.0873F - state.flapAngle;
                rightWing.zRot = 0.0873F + state.flapAngle;
            }
        }
    }

    public enum Pose {
        FLYING,
        STANDING,
        SITTING,
        PARTY,
        ON_SHOULDER
    }
}
