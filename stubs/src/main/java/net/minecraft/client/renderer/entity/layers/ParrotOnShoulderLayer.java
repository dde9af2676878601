// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.ParrotOnShoulderLayer: the parrots sitting on a player's shoulders.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.animal.parrot.ParrotModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;
import net.minecraft.world.entity.animal.parrot.Parrot;

public class ParrotOnShoulderLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    private final ParrotModel model;

    public ParrotOnShoulderLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) {
        super(renderer);
        this.model = new ParrotModel(ParrotModel.createBodyLayer().bakeRoot());
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, AvatarRenderState state,
                       float yRot, float xRot) {
        Parrot.Variant left = state.parrotOnLeftShoulder;
        if (left != null) {
            submitOnShoulder(poseStack, collector, lightCoords, state, left, yRot, xRot, true);
        }
        Parrot.Variant right = state.parrotOnRightShoulder;
        if (right != null) {
            submitOnShoulder(poseStack, collector, lightCoords, state, right, yRot, xRot, false);
        }
    }

    private void submitOnShoulder(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                                  AvatarRenderState state, Parrot.Variant variant, float yRot, float xRot,
                                  boolean leftShoulder) {
        poseStack.pushPose();
        poseStack.translate(leftShoulder ? 0.4F : -0.4F, state.isCrouching ? -1.3F : -1.5F, 0.0F);
        ParrotRenderState parrot = new ParrotRenderState();
        parrot.pose = ParrotModel.Pose.ON_SHOULDER;
        parrot.variant = variant;
        parrot.ageInTicks = state.ageInTicks;
        parrot.walkAnimationPos = state.walkAnimationPos;
        parrot.walkAnimationSpeed = state.walkAnimationSpeed;
        parrot.yRot = yRot;
        parrot.xRot = xRot;
        collector.submitModel(model, parrot, poseStack, model.renderType(ParrotRenderer.getVariantTexture(variant)),
            lightCoords, LivingEntityRenderer.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
    }
}
