/*
 * Drives the pet paint editor with simulated mouse and key input in a singleplayer world, then
 * checks what the editor draws and what the server keeps. open() starts an editor on a fresh tamed
 * blank cat, and canvas() reads the canvas blit from the latest frame into x0, y0 and texel. sx
 * and sy use those fields to map the 64-wide texel grid to screen points, so canvas() must run
 * again after any zoom or pan. Results are read from the editor's canvas texture through px and
 * painted, or from the paint the server stored after Done.
 */
package com.dalletra.kittymod.client;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.KittyModConfig;
import com.dalletra.kittymod.PaintingSessions;
import com.dalletra.kittymod.PetPaintSync;
import com.dalletra.kittymod.TestGame;
import java.util.stream.IntStream;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.feline.Cat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import standin.Singleplayer;

@ExtendWith(TestGame.class)
class PaintEditorTest {
    /**
     * Mouse buttons follow GLFW numbering: 0 left, 1 right, 2 middle. SHIFT and CTRL are modifier
     * bits that can be or-ed together.
     */
    private static final int L = 0, R = 1, M = 2, SHIFT = GLFW_MOD_SHIFT, CTRL = GLFW_MOD_CONTROL;
    /**
     * DARK is the colour painted before any swatch is picked: the first test stores it without
     * choosing one.
     */
    private static final int DARK = 0xFF1E1E1E, WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;
    private Cat cat;
    private int x0, y0, texel;

    private void open() {
        cat = TestGame.tamedBlankCat();
        Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        assertInstanceOf(PaintScreen.class, Singleplayer.client().screen);
        canvas();
    }

    private GuiGraphicsExtractor.Blit canvas() {
        var blit = Singleplayer.frame().blits().stream()
                .filter(b -> b.texture().equals(KittyMod.id("editor_canvas"))).findFirst().orElseThrow();
        x0 = blit.x0();
        y0 = blit.y0();
        // The sheet is 64 texels wide, so a 320-pixel canvas gives 5 pixels per texel. Integer
        // division drops any remainder.
        texel = (blit.x1() - x0) / 64;
        return blit;
    }

    private double sx(int u) { return x0 + texel * (u + 0.5); }

    private double sy(int v) { return y0 + texel * (v + 0.5); }

    private void click(int u, int v, int button, int mods) { Singleplayer.click(sx(u), sy(v), button, mods); }

    private void paint(int u, int v) { click(u, v, L, 0); }

    private void drag(int u0, int v0, int u1, int v1, int mods) {
        Singleplayer.press(sx(u0), sy(v0), L, mods);
        // Makes one move per texel along the longer axis, and truncating division sets the other
        // axis: 20,14 to 25,16 passes v 14, 14, 15, 15, 16. Both deltas sent are always one texel.
        int steps = Math.max(Math.abs(u1 - u0), Math.abs(v1 - v0));
        for (int i = 1; i <= steps; i++) {
            Singleplayer.client().mouseDrag(sx(u0 + (u1 - u0) * i / steps), sy(v0 + (v1 - v0) * i / steps),
                    texel, texel, L, mods);
        }
        Singleplayer.release(sx(u1), sy(v1), L, mods);
    }

    /** The canvas texel as shown: paint is opaque, unpainted skin has alpha 0x88, texels off the
     *  model an opaque checkerboard. */
    private int px(int u, int v) {
        Singleplayer.frame();
        return ((DynamicTexture) Singleplayer.client().getTextureManager().getTexture(KittyMod.id("editor_canvas")))
                .getPixels().getPixel(u, v);
    }

    private boolean painted(int u, int v) {
        int c = px(u, v);
        // Off-model texels are opaque but equal the checkerboard shade for the parity of u + v (+
        // binds before &). For example, 21,8 sums to 29, which is odd, so it is compared with
        // 0xFF232323. Paint of exactly that shade would read as unpainted.
        return c >>> 24 == 0xFF && c != ((u + v & 1) == 0 ? 0xFF2B2B2B : 0xFF232323);
    }

    private void key(int key) { Singleplayer.key(key, 0); }

    private void palette(int index) {
        Button simple = TestGame.button("button.kittymod.simple");
        // Swatches sit six to a row, 14 pixels apart, so index 12 starts the third row. In these
        // tests swatch 0 paints white and swatch 12 paints black.
        Singleplayer.click(simple.getX() + 9 + index % 6 * 14, simple.getY() + 29 + index / 6 * 14, L);
    }

    /** Clicks a sidebar cell: 0-10 tools, 11 size, 12 labels, 13 mirror, 14 clear. */
    private void cell(int index) {
        var frame = Singleplayer.frame();
        // Cell labels are drawn 3 pixels right of the Tools heading. The index counts the texts at
        // that x in drawing order.
        int x = frame.texts().stream().filter(t -> t.text().equals("Tools")).findFirst().orElseThrow().x() + 3;
        Singleplayer.click(x + 10, frame.texts().stream().filter(t -> t.x() == x).toList().get(index).y() + 3, L);
    }

    private void press(String prefix) {
        TestGame.press(Singleplayer.client().screen.children().stream().filter(c -> c instanceof Button b
                && b.getMessage().getString().startsWith(prefix)).map(c -> (Button) c).findFirst().orElseThrow());
    }

    private GuiGraphicsExtractor.DrawnEntity model() { return Singleplayer.frame().entities().get(0); }

    private String hoverLabel(int x, int y) {
        // Extracts a frame with the cursor at x,y and returns the label drawn 10 pixels right of
        // and below it, or null if there is none.
        return Singleplayer.client().extractFrame(x, y).texts().stream()
                .filter(t -> t.x() == x + 10 && t.y() == y + 10).map(t -> t.text()).findFirst().orElse(null);
    }

    private boolean session() { return PaintingSessions.isActive(cat.getId(), Singleplayer.player().getUUID()); }

    /** Presses Done and returns the index of the only texel the server stored paint for. */
    private int doneWithOneTexel() {
        press("Done");
        assertNull(Singleplayer.client().screen);
        Singleplayer.tick();
        int[] stored = PetPaintSync.get(cat).pixels();
        // Stored paint is indexed v * 64 + u, and 0 means unpainted, so hit % 64 and hit / 64 give
        // the texel back.
        int[] hits = IntStream.range(0, stored.length).filter(i -> stored[i] != 0).toArray();
        assertEquals(1, hits.length);
        return hits[0];
    }

    @Test
    void paintingOnTheSheetThenDoneStoresThePaintOnTheServer() {
        open();
        assertTrue(session());
        drag(21, 8, 24, 8, 0);
        press("Done");
        Singleplayer.tick();
        int[] stored = PetPaintSync.get(cat).pixels();
        // Row 8 holds indices 512 to 575, so the drag fills 533 to 536 and 537 stays 0.
        IntStream.rangeClosed(21, 24).forEach(u -> assertEquals(DARK, stored[8 * 64 + u]));
        assertEquals(0, stored[8 * 64 + 25]);
        assertFalse(session());
    }

    @Test
    void paintingOnTheModelViewPaintsTheTexelUnderTheCursor() {
        open();
        press("View");
        var view = model();
        int cx = (view.x0() + view.x1()) / 2, cy = (view.y0() + view.y1()) / 2;
        // The label under the view's centre is noted and labels are hidden through cell 12. The
        // clicked texel must then carry that same label in the picker.
        String label = hoverLabel(cx, cy);
        cell(12);
        assertNull(hoverLabel(cx, cy));
        Singleplayer.click(cx, cy, L);
        int hit = doneWithOneTexel();
        assertEquals(label, new PetModelPicker(PetSpecies.CAT).labelAt(hit % 64, hit / 64));
    }

    @Test
    void brushSizesErasingAndEyedropping() {
        open();
        // ] grows the brush to 2 by 2 with the clicked texel at its top left. Cell 11 then gives 3
        // by 3 around the texel, and a second cell 11 followed by [ leaves a single texel.
        key(GLFW_KEY_RIGHT_BRACKET);
        paint(21, 8);
        assertTrue(painted(21, 8) && painted(22, 8) && painted(21, 9) && painted(22, 9));
        assertFalse(painted(23, 8) || painted(21, 7));
        cell(11);
        paint(30, 12);
        assertTrue(painted(29, 11) && painted(31, 13) && !painted(32, 12));
        cell(11);
        key(GLFW_KEY_LEFT_BRACKET);
        paint(34, 15);
        assertFalse(painted(35, 15) || painted(34, 16));
        // Shift-click, right-click and the eraser (E) each clear one texel here: 21,8, 22,8 and
        // 21,9.
        click(21, 8, L, SHIFT);
        click(22, 8, R, 0);
        key(GLFW_KEY_E);
        paint(21, 9);
        assertFalse(painted(21, 8) || painted(22, 8) || painted(21, 9));

        // The eyedropper (I) takes back the white of 24,18 after black was picked.
        key(GLFW_KEY_B);
        palette(0);
        paint(24, 18);
        palette(12);
        key(GLFW_KEY_I);
        paint(24, 18);
        key(GLFW_KEY_B);
        paint(25, 18);
        assertEquals(WHITE, px(25, 18));
        // Middle-click picks DARK from 22,9, left over from the 2 by 2 stroke, without leaving the
        // brush.
        click(22, 9, M, 0);
        paint(25, 19);
        assertEquals(DARK, px(25, 19));
        // Picking with cell 2 from unpainted 26,20 yields the base skin colour, and the brush then
        // paints it with alpha forced to 0xFF.
        cell(2);
        paint(26, 20);
        cell(0);
        paint(27, 20);
        assertEquals(PetPaintTextures.baseArgb(PetSpecies.CAT)[20 * 64 + 26] | BLACK, px(27, 20));
    }

    @Test
    void fillReplaceShapesMirrorAndClear() {
        open();
        palette(0);
        // Fill (G) from 7,6 reaches 5,5 and 9,8 but none of 4,6, 10,6, 7,4 and 7,9.
        key(GLFW_KEY_G);
        paint(7, 6);
        assertTrue(painted(5, 5) && painted(9, 8));
        assertFalse(painted(4, 6) || painted(10, 6) || painted(7, 4) || painted(7, 9));
        cell(0);
        paint(22, 12);
        palette(12);
        // Replace (X) on 7,6 turns all the white black, including the unconnected texel at 22,12.
        key(GLFW_KEY_X);
        paint(7, 6);
        assertEquals(BLACK, px(5, 5));
        assertEquals(BLACK, px(22, 12));

        // With shift, the line from 20,14 stays on row 14. Without shift, the line from 20,18 to
        // 23,21 runs diagonally and misses 21,21.
        key(GLFW_KEY_L);
        drag(20, 14, 25, 16, SHIFT);
        assertTrue(painted(20, 14) && painted(25, 14) && !painted(25, 16));
        drag(20, 18, 23, 21, 0);
        assertTrue(painted(21, 19) && painted(23, 21) && !painted(21, 21));
        // Rectangles paint both off corners. With shift, 30,18 to 33,19 paints 31,19 but not
        // 32,18.
        key(GLFW_KEY_R);
        drag(30, 14, 32, 15, 0);
        assertTrue(painted(30, 15) && painted(32, 14));
        drag(30, 18, 33, 19, SHIFT);
        assertTrue(painted(31, 19) && !painted(32, 18));

        cell(13);
        cell(0);
        paint(6, 2);
        assertTrue(painted(8, 2));
        // After clear (cell 14), replacing unpainted skin paints model texels such as 30,14 and
        // 52,20, but not checkerboard texels like 0,0 and 60,31.
        cell(14);
        assertFalse(painted(6, 2) || painted(30, 14) || painted(5, 5));
        key(GLFW_KEY_X);
        paint(7, 6);
        assertTrue(painted(30, 14) && painted(52, 20));
        assertFalse(painted(0, 0) || painted(60, 31));
    }

    @Test
    void shadeFurNoiseAndBlend() {
        open();
        paint(21, 8);
        paint(23, 8);
        // Shade (S) moves each channel from 0x1E to 0x22, and a shift-click moves it back.
        key(GLFW_KEY_S);
        paint(21, 8);
        assertEquals(0xFF222222, px(21, 8));
        click(21, 8, L, SHIFT);
        assertEquals(DARK, px(21, 8));
        key(GLFW_KEY_F);
        paint(22, 8);
        key(GLFW_KEY_N);
        paint(23, 8);
        // c takes 0, 8 and 16 for blue, green and red, skipping alpha. Fur (F) must land within 4
        // of 0x1E (30) and noise (N) within 2.
        for (int c = 0; c < 24; c += 8) {
            assertEquals(30, px(22, 8) >> c & 0xFF, 4);
            assertEquals(30, px(23, 8) >> c & 0xFF, 2);
        }
        palette(0);
        key(GLFW_KEY_R);
        drag(29, 11, 31, 13, 0);
        palette(12);
        key(GLFW_KEY_B);
        paint(30, 12);
        key(GLFW_KEY_D);
        paint(30, 12);
        // 0xCC is 204, which equals 4 × 255 / 5: an even average of the black centre and the four
        // white outline texels beside it.
        assertEquals(0xFFCCCCCC, px(30, 12));
    }

    @Test
    void zoomPanPreviewPoseModelViewAndPartTabs() {
        open();
        // One scroll notch zooms the canvas to 320 pixels, and a 20-pixel middle drag then pans it
        // by 20, within one pixel.
        Singleplayer.scroll(sx(32), sy(16), 1);
        assertEquals(320, canvas().x1() - x0);
        int zoomedX = x0;
        Singleplayer.drag(sx(32), sy(16), sx(32) + 20, sy(16), M, 4);
        assertEquals(zoomedX + 20, canvas().x0(), 1);

        // A 25-pixel drag on the preview turns the body to 200. A plain click picks a part, which
        // disables the Body tab and enables All.
        var preview = model();
        int px = (preview.x0() + preview.x1()) / 2, py = (preview.y0() + preview.y1()) / 2;
        Singleplayer.drag(px, py, px + 25, py, L, 5);
        assertEquals(200f, ((CatRenderState) model().state()).bodyRot, 0.01f);
        Singleplayer.click(px, py, L);
        assertTrue(TestGame.button("tab.kittymod.all").active && !TestGame.button("tab.kittymod.body").active);

        press("View");
        // In the posed model view, one scroll notch sets scale 76 and a 25-pixel right drag to the
        // left turns the body to 180.
        press("Pose");
        var view = model();
        assertTrue(((CatRenderState) view.state()).isSitting);
        int cx = (view.x0() + view.x1()) / 2, cy = (view.y0() + view.y1()) / 2;
        Singleplayer.scroll(cx, cy, 1);
        assertEquals(76f, model().scale());
        Singleplayer.drag(cx, cy, cx - 25, cy, R, 5);
        assertEquals(180f, ((CatRenderState) model().state()).bodyRot, 0.01f);
        press("View");
        // The Head tab shows one face, and clicking its top-left pixel must store the texel at the
        // face's minimum u and v.
        press("Head");
        var face = canvas();
        Singleplayer.click(face.x0() + 1, face.y0() + 1, L);
        int hit = doneWithOneTexel();
        var unwrapped = new PetModelPicker(PetSpecies.CAT).faceAt(hit % 64, hit / 64);
        assertEquals(hit, unwrapped.minV() * 64 + unwrapped.minU());
    }

    @Test
    void undoAndRedoByButtonsAndKeysKeepAtMostTheLimit() {
        // With the limit at 3, five strokes leave three undoable, so four undos stop with 21,10
        // still painted and the undo button off.
        KittyModConfig.editorUndoLimit = 3;
        open();
        for (int u = 20; u < 25; u++) {
            paint(u, 10);
        }
        for (int i = 0; i < 4; i++) {
            Singleplayer.key(GLFW_KEY_Z, CTRL);
        }
        assertTrue(painted(21, 10));
        assertFalse(painted(22, 10) || TestGame.button("button.kittymod.undo").active);
        Singleplayer.key(GLFW_KEY_Z, CTRL | SHIFT);
        Singleplayer.key(GLFW_KEY_Y, CTRL);
        assertTrue(painted(23, 10) && !painted(24, 10));
        press("Redo");
        assertTrue(painted(24, 10));
        press("Undo");
        assertFalse(painted(24, 10));
        // A new stroke drops whatever was left to redo, so Ctrl+Y cannot restore 24,10.
        paint(30, 10);
        Singleplayer.key(GLFW_KEY_Y, CTRL);
        assertFalse(painted(24, 10));
    }

    @Test
    void cancelAndEscSendNoPaintAndEachOpeningHoldsOneSession() {
        open();
        paint(21, 8);
        // Cancel, and Escape on a second opening, both close without sending paint: nothing is
        // stored, the session ends and no preview override remains.
        press("Cancel");
        Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        paint(21, 8);
        key(GLFW_KEY_ESCAPE);
        assertNull(Singleplayer.client().screen);
        Singleplayer.tick();
        assertNull(PetPaintSync.get(cat));
        assertFalse(session());
        assertNull(PetPaintTextures.previewOverride(cat.getId()));

        // With zero expiry the session ends at the next tick, and resizing the GUI afterwards does
        // not start another session.
        KittyModConfig.sessionExpiryMinutes = 0;
        Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        assertTrue(session());
        Singleplayer.tick();
        assertFalse(session());
        Singleplayer.client().resizeGui(800, 480);
        assertFalse(session());
    }
}
