// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: renders a living entity's model and layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    /** No hurt or white flash overlay. */
    public static final int NO_OVERLAY = 0xA0000;

    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    protected final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    /** The texture the model is drawn with for this state. */
    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Rotations, walk animation and death time are fixed at zero here and the pose at
        // standing, unlike the game, which reads them off the entity each frame.
        state.bodyRot = 0.0F;
        state.yRot = 0.0F;
        state.xRot = 0.0F;
        state.walkAnimationPos = 0.0F;
        state.walkAnimationSpeed = 0.0F;
        state.deathTime = 0.0F;
        state.isUpsideDown = false;
        state.isAutoSpinAttack = false;
        state.pose = Pose.STANDING;
        state.isBaby = entity.isBaby();
        state.ageScale = state.isBaby ? 0.5F : 1.0F;
        // Scale stays 1 in this stub, unlike the game, which takes the entity's own scale; light
        // is never extracted, so lightCoords keeps its full-bright default.
        state.scale = 1.0F;
    }

    /**
     * Turns and flips the pose into model space, then submits the model (read once from
     * {@link #model}) with the state's texture, then every layer.
     */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        setupRotations(state, poseStack, state.bodyRot, state.scale);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(state, poseStack);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        RenderType renderType = RenderType.entityCutoutNoCull(getTextureLocation(state));
        collector.submitModel(this.model, state, poseStack, renderType, state.lightCoords, NO_OVERLAY, state.outlineColor);
        for (RenderLayer<S, M> layer : layers) {
            layer.submit(poseStack, collector, state.lightCoords, state, state.yRot, state.xRot);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
    }

    protected void scale(S state, PoseStack poseStack) {
        float size = state.scale * state.ageScale;
        if (size != 1.0F) {
            poseStack.scale(size, size, size);
        }
    }
}
