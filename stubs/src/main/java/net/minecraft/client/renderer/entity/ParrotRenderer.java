// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ParrotRenderer: renders parrots with their variant's skin.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.parrot.ParrotModel;
import net.minecraft.client.renderer.entity.state.ParrotRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.parrot.Parrot;

public class ParrotRenderer extends LivingEntityRenderer<Parrot, ParrotRenderState, ParrotModel> {
    /** The game's box size for a parrot, in blocks. */
    private static final float WIDTH = 0.5F;
    private static final float HEIGHT = 0.9F;

    public ParrotRenderer() {
        super(new ParrotModel(ParrotModel.createBodyLayer().bakeRoot()));
    }

    /** The game's texture for each parrot colour. */
    public static Identifier getVariantTexture(Parrot.Variant variant) {
        String file = switch (variant) {
            case RED_BLUE -> "parrot_red_blue";
            case BLUE -> "parrot_blue";
            case GREEN -> "parrot_green";
            case YELLOW_BLUE -> "parrot_yellow_blue";
            case GRAY -> "parrot_grey";
        };
        return Identifier.fromNamespaceAndPath("minecraft", "textures/entity/parrot/" + file + ".png");
    }

    @Override
    public ParrotRenderState createRenderState() {
        return new ParrotRenderState();
    }

    @Override
    public void extractRenderState(Parrot parrot, ParrotRenderState state, float partialTick) {
        super.extractRenderState(parrot, state, partialTick);
        state.boundingBoxWidth = WIDTH * state.ageScale;
        state.boundingBoxHeight = HEIGHT * state.ageScale;
        state.variant = parrot.getVariant();
        // The game derives the wing flap from the parrot's flapping; here it is always zero.
        state.flapAngle = 0.0F;
        // The stand-in parrot neither flies nor dances, so it always stands.
        state.pose = ParrotModel.Pose.STANDING;
    }

    @Override
    public Identifier getTextureLocation(ParrotRenderState state) {
        return getVariantTexture(state.variant);
    }
}
