// Stand-in for Minecraft's net.minecraft.client.renderer.entity.CatRenderer: renders cats with their variant's skin.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.animal.feline.AdultCatModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.variant.VariantUtils;

public class CatRenderer extends LivingEntityRenderer<Cat, CatRenderState, AdultCatModel> {
    /** The game's box size for a grown cat, in blocks. */
    private static final float WIDTH = 0.6F;
    private static final float HEIGHT = 0.7F;

    public CatRenderer() {
        super(new AdultCatModel(skeleton()));
    }

    /** The cat's named parts without boxes: this renderer only submits, it draws nothing. */
    private static ModelPart skeleton() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        for (String name : new String[] {"head", "body", "tail1", "tail2", "left_hind_leg", "right_hind_leg",
                "left_front_leg", "right_front_leg"}) {
            root.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.ZERO);
        }
        return LayerDefinition.create(mesh, 64, 32).bakeRoot();
    }

    @Override
    public CatRenderState createRenderState() {
        return new CatRenderState();
    }

    @Override
    public void extractRenderState(Cat cat, CatRenderState state, float partialTick) {
        super.extractRenderState(cat, state, partialTick);
        // Minecraft takes these from the cat's own box, but here the fixed grown size is scaled by
        // ageScale, so an ageScale of 0.5 gives 0.3 by 0.35.
        state.boundingBoxWidth = WIDTH * state.ageScale;
        state.boundingBoxHeight = HEIGHT * state.ageScale;
        state.texture = VariantUtils.texturePath(cat.getVariant().value().texture());
        // These are fixed here, where Minecraft reads each from the cat for this tick, so the
        // lie-down roll in setupRotations never applies to states this renderer extracts.
        state.isCrouching = false;
        state.isSprinting = false;
        state.isSitting = false;
        state.lieDownAmount = 0.0F;
        state.lieDownAmountTail = 0.0F;
        state.relaxStateOneAmount = 0.0F;
        state.isLyingOnTopOfSleepingPlayer = false;
        state.collarColor = cat.isTame() ? cat.getCollarColor() : null;
    }

    @Override
    public Identifier getTextureLocation(CatRenderState state) {
        return state.texture;
    }

    /** A lying cat rolls onto its side. */
    @Override
    protected void setupRotations(CatRenderState state, PoseStack poseStack, float bodyRot, float scale) {
        super.setupRotations(state, poseStack, bodyRot, scale);
        float lie = state.lieDownAmount;
        if (lie > 0.0F) {
            poseStack.translate(0.4F * lie, 0.15F * lie, 0.1F * lie);
            poseStack.mulPose(Axis.ZP.rotationDegrees(90.0F * lie));
        }
    }
}
