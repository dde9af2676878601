// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.RenderLayer: something drawn on top of an entity's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class RenderLayer<S extends EntityRenderState, M extends EntityModel<? super S>> {
    /**
     * The parent is ignored here; the game keeps it for getParentModel.
     */
    public RenderLayer(RenderLayerParent<S, M> renderer) {
    }

    /** Called with the pose already in the parent's model space. */
    public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state,
                                float yRot, float xRot);
}
