// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor: takes a frame's drawing calls and draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Nothing is drawn. Each call is counted, and the text, textures and entities of a frame are kept
 * so a test can read what the screen would show.
 */
public class GuiGraphicsExtractor {
    /** Text drawn at (x, y) (left edge, or centre for centred text). */
    public record DrawnText(String text, int x, int y, int color, boolean centered) {
    }

    /** A texture drawn over the rectangle (x0, y0)-(x1, y1). */
    public record Blit(Identifier texture, int x0, int y0, int x1, int y1) {
    }

    /** An entity render state drawn into the rectangle (x0, y0)-(x1, y1). */
    public record DrawnEntity(EntityRenderState state, float scale, int x0, int y0, int x1, int y1) {
    }

    private final Font font;
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();
    private final List<DrawnEntity> entities = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphicsExtractor() {
        this(new Font());
    }

    public GuiGraphicsExtractor(Font font) {
        this.font = font;
    }

    /** The font widgets use to lay out their labels. */
    public Font font() {
        return font;
    }

    /**
     * Empty and not recorded here; the game draws the filled rectangle.
     */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }

    public void text(Font font, String text, int x, int y, int argb) {
        addText(text, x, y, argb, false);
    }

    public void text(Font font, Component text, int x, int y, int argb) {
        addText(text.getString(), x, y, argb, false);
    }

    public void centeredText(Font font, String text, int centerX, int y, int argb) {
        addText(text, centerX, y, argb, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int argb) {
        addText(text.getString(), centerX, y, argb, true);
    }

    public void centeredText(Font font, FormattedCharSequence text, int centerX, int y, int argb) {
        addText(Font.plainText(text), centerX, y, argb, true);
    }

    /** UVs are 0..1, in the order u0, u1, v0, v1. */
    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        // The UVs are dropped here; the game uses them to pick the part of the texture drawn.
        blits.add(new Blit(texture, x0, y0, x1, y1));
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        // Only pushed here: recorded calls are not clipped, while the game clips drawing to this
        // rectangle.
        scissors.push(new int[] {x0, y0, x1, y1});
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
            Quaternionf overrideCameraAngle, int x0, int y0, int x1, int y1) {
        entities.add(new DrawnEntity(state, scale, x0, y0, x1, y1));
    }

    private void addText(String text, int x, int y, int argb, boolean centered) {
        texts.add(new DrawnText(text, x, y, argb, centered));
    }

    public List<DrawnText> texts() {
        return Collections.unmodifiableList(texts);
    }

    /** Just the strings of {@link #texts()}. */
    public List<String> strings() {
        return texts.stream().map(DrawnText::text).toList();
    }

    public List<Blit> blits() {
        return Collections.unmodifiableList(blits);
    }

    public List<DrawnEntity> entities() {
        return Collections.unmodifiableList(entities);
    }
}
