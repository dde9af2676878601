// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.AvatarRenderer: renders players and their shoulder parrots.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ParrotOnShoulderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer extends LivingEntityRenderer<Avatar, AvatarRenderState, PlayerModel> {
    /** The game's box size for a standing player, in blocks. */
    private static final float WIDTH = 0.6F;
    private static final float HEIGHT = 1.8F;
    private static final Identifier DEFAULT_SKIN =
        Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png");

    public AvatarRenderer() {
        super(new PlayerModel(PlayerModel.createBodyLayer().bakeRoot()));
        addLayer(new ParrotOnShoulderLayer(this));
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(Avatar avatar, AvatarRenderState state, float partialTick) {
        super.extractRenderState(avatar, state, partialTick);
        state.boundingBoxWidth = WIDTH;
        state.boundingBoxHeight = HEIGHT;
        // Fixed false here; the game derives crouching from the avatar's pose.
        state.isCrouching = false;
        state.parrotOnLeftShoulder = avatar.getShoulderParrotLeft();
        state.parrotOnRightShoulder = avatar.getShoulderParrotRight();
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        // This stub always gives one fixed default skin, where the game uses the player's own
        // skin.
        return DEFAULT_SKIN;
    }
}
