// Stand-in for Minecraft's net.minecraft.client.renderer.entity.WolfRenderer: renders wolves with their variant's wild, tame or angry skin.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.wolf.AdultWolfModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.animal.wolf.WolfVariant;
import net.minecraft.world.entity.variant.VariantUtils;
import net.minecraft.world.item.ItemStack;

public class WolfRenderer extends LivingEntityRenderer<Wolf, WolfRenderState, AdultWolfModel> {
    /** The game's box size for a grown wolf, in blocks. */
    private static final float WIDTH = 0.6F;
    private static final float HEIGHT = 0.85F;

    public WolfRenderer() {
        super(new AdultWolfModel(skeleton()));
    }

    /** The wolf's named parts without boxes: this renderer only submits, it draws nothing. */
    private static ModelPart skeleton() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO)
            .addOrReplaceChild("real_head", CubeListBuilder.create(), PartPose.ZERO);
        for (String name : new String[] {"body", "upper_body", "right_hind_leg", "left_hind_leg", "right_front_leg",
                "left_front_leg"}) {
            root.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.ZERO);
        }
        root.addOrReplaceChild("tail", CubeListBuilder.create(), PartPose.ZERO)
            .addOrReplaceChild("real_tail", CubeListBuilder.create(), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32).bakeRoot();
    }

    @Override
    public WolfRenderState createRenderState() {
        return new WolfRenderState();
    }

    @Override
    public void extractRenderState(Wolf wolf, WolfRenderState state, float partialTick) {
        super.extractRenderState(wolf, state, partialTick);
        state.boundingBoxWidth = WIDTH * state.ageScale;
        state.boundingBoxHeight = HEIGHT * state.ageScale;
        WolfVariant variant = wolf.getVariant().value();
        state.isAngry = wolf.isAngry();
        state.isSitting = false;
        Identifier asset;
        if (wolf.isTame()) {
            asset = variant.tame();
            // The game lowers a tame wolf's tail as its health drops; this stub keeps it at 0.55π
            // whatever the health.
            state.tailAngle = 0.55F * (float) Math.PI;
        } else if (state.isAngry) {
            asset = variant.angry();
            state.tailAngle = 1.5393804F;
        } else {
            asset = variant.wild();
            state.tailAngle = (float) Math.PI / 5.0F;
        }
        state.texture = VariantUtils.texturePath(asset);
        // Head roll, shaking and wetness are fixed here, as are sitting and body armour above,
        // unlike the game, which reads each of them off the wolf.
        state.headRollAngle = 0.0F;
        state.shakeAnim = 0.0F;
        state.wetShade = 1.0F;
        state.collarColor = wolf.isTame() ? wolf.getCollarColor() : null;
        state.bodyArmorItem = ItemStack.EMPTY;
    }

    @Override
    public Identifier getTextureLocation(WolfRenderState state) {
        return state.texture;
    }
}
