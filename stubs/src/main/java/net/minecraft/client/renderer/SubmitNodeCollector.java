// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector: records what renderers submit instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    private final List<Submitted> submitted = new ArrayList<>();

    /**
     * Poses the model for the state (as drawing would) and records it with its render type and a
     * copy of the current pose matrix.
     */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int outlineColor) {
        // Light, overlay and outline colour are dropped here; the game draws with them.
        model.setupAnim(state);
        submitted.add(new Submitted(model, state, renderType, new Matrix4f(poseStack.last().pose())));
    }

    /** Everything submitted so far, in order. */
    public List<Submitted> submitted() {
        return Collections.unmodifiableList(submitted);
    }

    /** One submitted model: the model, the state it was posed for, its render type and pose. */
    public record Submitted(Model<?> model, Object state, RenderType renderType, Matrix4f pose) {
        public Identifier texture() {
            return renderType.texture();
        }
    }
}
