/*
 * Exercises the paint editor's colour tools and local template tools on a freshly tamed blank cat,
 * with the editor opened before each test. Clicks are placed relative to the Simple button, whose
 * position open records as the panel origin, or relative to the canvas blit and the Templates
 * button, and every click renders a frame so checks see the result. Results are read from the hex
 * box, from pixels of the editor_canvas texture, from drawn text and from files: the saved-colours
 * JSON, the cat template folder and images written into a drop folder. Each test starts and ends
 * with those files removed and the saved colours forgotten.
 */
package com.dalletra.kittymod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntBinaryOperator;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.dalletra.kittymod.KittyMod;
import com.dalletra.kittymod.TestGame;
import com.google.gson.Gson;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.feline.Cat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Singleplayer;

class ColoursAndTemplatesTest {
    private static final Path COLOURS = FabricLoader.getInstance().getConfigDir().resolve("kittymod-colors.json");
    /**
     * Scratch folder where png writes the images that tests drop on the editor.
     */
    private static final Path DROPS = FabricLoader.getInstance().getConfigDir().resolve("drop-test");
    private static final Path TEMPLATES = UserTemplates.dir(PetSpecies.CAT);
    private static final int LEFT = GLFW.GLFW_MOUSE_BUTTON_LEFT;
    private static final int RIGHT = GLFW.GLFW_MOUSE_BUTTON_RIGHT;
    private static final int SHIFT = GLFW.GLFW_MOD_SHIFT;
    private Cat cat;
    /**
     * Top-left of the Simple button, the origin of every colour-panel click; open sets it.
     */
    private int colorX;
    private int colorY;

    @BeforeEach
    void start() throws Exception {
        clean();
        Files.createDirectories(DROPS);
        TestGame.start();
        cat = TestGame.tamedBlankCat();
        open();
    }

    @AfterEach
    void stop() throws Exception {
        Singleplayer.stop();
        clean();
    }

    private static void clean() throws Exception {
        for (Path dir : List.of(TEMPLATES, DROPS)) {
            if (Files.exists(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    // Reverse order removes files before their folders; File.delete reports
                    // failure only through its return value, which is ignored here.
                    files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        }
        Files.deleteIfExists(COLOURS);
        forgetColours();
    }

    /** The saved colours are read once a game; this reads them again as a new game would. */
    private static void forgetColours() throws Exception {
        // Clears the static colors field through reflection so the next access reads the file
        // again; deleting the file alone would leave the earlier list in memory.
        var cached = SavedColors.class.getDeclaredField("colors");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private void open() {
        // Closing any screen first makes the interaction open a fresh editor, which also picks up
        // files placed in the template folder.
        Singleplayer.client().setScreen(null);
        Singleplayer.interact(Singleplayer.player(), cat, InteractionHand.MAIN_HAND);
        Button simple = TestGame.button("button.kittymod.simple");
        colorX = simple.getX();
        colorY = simple.getY();
        // A first frame lays the editor out before any click.
        Singleplayer.frame();
    }

    private static void click(double x, double y, int button, int mods) {
        Singleplayer.click(x, y, button, mods);
        Singleplayer.frame();
    }

    private static void left(double x, double y) {
        click(x, y, LEFT, 0);
    }

    private void saved(int slot, int button, int mods) {
        // Saved slots are 11 px apart in a row 191 px below the origin; slot 3 is clicked at x +
        // 38.
        click(colorX + slot * 11 + 5, colorY + 191, button, mods);
    }

    private void typeHex(String text) {
        // The hex box sits 5, 175 from the origin; Ctrl+A selects its text so the typed text
        // replaces it.
        left(colorX + 5, colorY + 175);
        Singleplayer.key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        Singleplayer.type(text);
    }

    private static <T> T child(Class<T> type, Predicate<T> test) {
        return Singleplayer.client().screen.children().stream()
                .filter(type::isInstance).map(type::cast).filter(test).findFirst().orElseThrow();
    }

    private static String hex() {
        // The hex box is found as the first edit box whose maximum length is 7, room for # and six
        // digits.
        return child(EditBox.class, box -> box.getMaxLength() == 7).getValue();
    }

    private static String hexOf(int argb) {
        // Keeps the low 24 bits in upper case, so 0xFF12AB34 gives #12AB34, the form the hex box
        // shows.
        return String.format("#%06X", argb & 0xFFFFFF);
    }

    private static int canvas(int u, int v) {
        // A frame is rendered first so the texture reflects the latest edits.
        Singleplayer.frame();
        return ((DynamicTexture) Singleplayer.client().getTextureManager()
                .getTexture(KittyMod.id("editor_canvas"))).getPixels().getPixel(u, v);
    }

    private static void paint(int u, int v) {
        var blit = Singleplayer.frame().blits().stream()
                .filter(b -> b.texture().equals(KittyMod.id("editor_canvas"))).findFirst().orElseThrow();
        // The canvas blit spans 64 texels across, so in a 192 px wide blit a texel is 3 px and
        // texel 10 is clicked at x0 + 31.5, its centre.
        double texel = (blit.x1() - blit.x0()) / 64.0;
        left(blit.x0() + texel * (u + 0.5), blit.y0() + texel * (v + 0.5));
    }

    private static boolean shows(String text) {
        // Prefix match on text drawn in a fresh frame.
        return Singleplayer.frame().strings().stream().anyMatch(s -> s.startsWith(text));
    }

    /** Clicks strip cell {@code slot}: 0 save, 1 folder, 3 + n the n-th template. */
    private static void strip(int slot, int button, int mods) {
        Button templates = child(Button.class, b -> b.getMessage().getString().endsWith("Templates"));
        // The label starts with ▾ while the strip is open, so the button is pressed only when it
        // is closed; cells then sit 33 px below it.
        if (!templates.getMessage().getString().startsWith("▾")) {
            TestGame.press(templates);
        }
        click(templates.getX() + slot * 20 + 9, templates.getY() + 33, button, mods);
    }

    private static Path png(String name, int w, int h, IntBinaryOperator colour) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The colour function gets x and y and returns the ARGB for that pixel.
                image.setRGB(x, y, colour.applyAsInt(x, y));
            }
        }
        Path file = DROPS.resolve(name);
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    @Test
    void coloursComeFromPaletteWheelHexSavedAndRecent() throws Exception {
        // Palette entry 16 is clicked at zero-based column 4, row 2 of the 14 px swatch grid
        // starting at 2, 22. Picking it fills the hex box, and painting stores the colour with
        // full alpha.
        int swatch = PetSpecies.CAT.palette[16];
        left(colorX + 2 + 4 * 14 + 7, colorY + 22 + 2 * 14 + 7);
        assertEquals(hexOf(swatch), hex());
        paint(10, 20);
        assertEquals(swatch | 0xFF000000, canvas(10, 20));

        // In the advanced panel these points pick pure red and then black.
        TestGame.press(TestGame.button("button.kittymod.advanced"));
        left(colorX + 87, colorY + 110);
        left(colorX + 44 + 41, colorY + 62);
        assertEquals("#FF0000", hex());
        left(colorX, colorY + 110);
        assertEquals("#000000", hex());

        typeHex("#12ab34");
        // A left click on an empty slot saves the current colour, and the file stores it in upper
        // case.
        saved(0, LEFT, 0);
        assertEquals("[\"#12AB34\"]", Files.readString(COLOURS));
        left(colorX + 87, colorY + 110);
        // A left click on a filled slot picks its colour back, and a right click removes it.
        saved(0, LEFT, 0);
        assertEquals("#12AB34", hex());
        saved(0, RIGHT, 0);
        assertEquals("[]", Files.readString(COLOURS));

        // The point 5, 159 is the recent-colours row; the entry there is the swatch, the only
        // colour painted so far.
        left(colorX + 5, colorY + 159);
        assertEquals(hexOf(swatch), hex());
    }

    @Test
    void droppedPhotoGivesThumbnailAndSwatchesAndOtherFilesSaySo() throws Exception {
        // A 40 × 40 image, red in its middle square and blue around it, is dropped on the editor.
        Singleplayer.dropFiles(List.of(png("photo.png", 40, 40,
                (x, y) -> x > 10 && x < 30 && y > 10 && y < 30 ? 0xFFE02020 : 0xFF2040C0)));
        assertTrue(shows("Loaded photo.png"));
        assertTrue(Singleplayer.frame().blits().stream().anyMatch(b -> b.texture().equals(PhotoPalette.THUMB_TEXTURE_ID)));
        // Clicking the thumbnail at 44, 50 picks the red under it, and the swatch row at 82 gives
        // the photo palette's second colour.
        left(colorX + 44, colorY + 22 + 28);
        assertEquals("#E02020", hex());
        left(colorX + 2 + 14 + 7, colorY + 82 + 7);
        assertEquals(hexOf(PhotoPalette.colors().get(1)), hex());

        Singleplayer.dropFiles(List.of(Files.writeString(DROPS.resolve("notes.txt"), "not a picture")));
        // A text file is neither imported nor applied, only reported.
        assertTrue(shows("notes.txt is neither a template nor an image"));
    }

    @Test
    void localTemplatesApplySaveDeleteImportAndOpenTheFolder() throws Exception {
        // Opaque colour of the vanilla tabby texture at 10, 20, for comparing with the canvas.
        int tabby = ImageIO.read(getClass().getResource("/assets/minecraft/textures/entity/cat/cat_tabby.png"))
                .getRGB(10, 20) | 0xFF000000;
        // The second built-in template matches tabby at this pixel, and the first one does not.
        strip(3 + 1, LEFT, 0);
        assertEquals(tabby, canvas(10, 20));
        strip(3, LEFT, 0);
        assertNotEquals(tabby, canvas(10, 20));

        left(colorX + 2 + 7, colorY + 22 + 7);
        paint(10, 20);
        strip(0, LEFT, 0);
        // The slash in the typed name becomes an underscore in the file name, and Enter saves.
        Singleplayer.type("My cat/1");
        Singleplayer.key(GLFW.GLFW_KEY_ENTER, 0);
        Path saved = TEMPLATES.resolve("My cat_1.png");
        assertTrue(Files.exists(saved));
        strip(3 + 1, LEFT, 0);
        // The saved template sits at cell 3 + 12 and, applied over tabby, brings back the palette
        // colour painted at 10, 20.
        strip(3 + 12, LEFT, 0);
        assertEquals(PetSpecies.CAT.palette[0] | 0xFF000000, canvas(10, 20));

        // Shift with a right click asks first; No keeps the file, and Delete removes it.
        strip(3 + 12, RIGHT, SHIFT);
        assertTrue(shows("Delete template My cat_1?"));
        TestGame.press(TestGame.button("button.kittymod.no"));
        assertTrue(Files.exists(saved));
        strip(3 + 12, RIGHT, SHIFT);
        TestGame.press(TestGame.button("button.kittymod.delete"));
        assertFalse(Files.exists(saved));

        // A dropped 64 × 32 png is copied into the template folder and offered for applying.
        Singleplayer.dropFiles(List.of(png("Stripes.png", 64, 32, (x, y) -> 0xFF3366CC)));
        assertTrue(Files.exists(TEMPLATES.resolve("Stripes.png")));
        assertTrue(shows("Apply template Stripes?"));
        TestGame.press(TestGame.button("button.kittymod.apply"));
        assertEquals(0xFF3366CC, canvas(10, 20));

        strip(1, LEFT, 0);
        // Slot 1 opens the template folder, which the OS helper then reports as the path opened
        // last.
        assertEquals(TEMPLATES, Util.OS.lastOpenedPath());
    }

    @Test
    void hexWaitsForSixDigitsAndSavedColoursStayEightAndStopAtABadEntry() throws Exception {
        TestGame.press(TestGame.button("button.kittymod.advanced"));
        // Fills all eight slots with colours picked along the row at 110.
        for (int i = 0; i < 8; i++) {
            left(colorX + i * 11, colorY + 110);
            saved(i, LEFT, 0);
        }
        left(colorX + 87, colorY + 110);
        left(colorX + 44 + 41, colorY + 62);
        // Shift with a left click overwrites a filled slot with the current colour, so slot 2 gets
        // red. Because #12ab has too few digits and #zzzzzz is not hex, the colour stays red for
        // slots 3 and 4, and the list keeps eight entries.
        saved(2, LEFT, SHIFT);
        typeHex("#12ab");
        saved(3, LEFT, SHIFT);
        typeHex("#zzzzzz");
        saved(4, LEFT, SHIFT);
        String[] colours = new Gson().fromJson(Files.readString(COLOURS), String[].class);
        assertEquals(8, colours.length);
        assertEquals(List.of("#FF0000", "#FF0000", "#FF0000"), List.of(colours).subList(2, 5));

        // The file is read again after forgetColours, and reading stops at bogus, dropping #445566
        // too; saving into slot 1 then writes the kept entry plus the current red.
        Files.writeString(COLOURS, "[\"#112233\",\"bogus\",\"#445566\"]");
        forgetColours();
        saved(1, LEFT, 0);
        assertEquals("[\"#112233\",\"#FF0000\"]", Files.readString(COLOURS));
        saved(0, LEFT, 0);
        assertEquals("#112233", hex());
    }

    @Test
    void templateFilesOfWrongSizeScaledOrSharingRegions() throws Exception {
        Files.createDirectories(TEMPLATES);
        // A 50 × 50 template is copied straight into the folder without import. After reopening,
        // the first cell draws no user_template texture, so the file is not listed.
        Files.copy(png("odd.png", 50, 50, (x, y) -> 0xFF00FF00), TEMPLATES.resolve("odd.png"));
        open();
        strip(3, LEFT, 0);
        assertTrue(Singleplayer.frame().blits().stream().noneMatch(b -> b.texture().getPath().startsWith("user_template/")));

        Path big = png("Big.png", 128, 64, (x, y) -> 0xFF884422);
        Singleplayer.dropFiles(List.of(big));
        // A 128 × 64 drop is offered at 2x scale: No imports nothing, while Import stores it
        // scaled to 64 wide, and applying gives its colour.
        assertTrue(shows("The image is 128x64, 2x"));
        TestGame.press(TestGame.button("button.kittymod.no"));
        assertFalse(Files.exists(TEMPLATES.resolve("Big.png")));
        Singleplayer.dropFiles(List.of(big));
        TestGame.press(TestGame.button("button.kittymod.import"));
        assertEquals(64, ImageIO.read(TEMPLATES.resolve("Big.png").toFile()).getWidth());
        TestGame.press(TestGame.button("button.kittymod.apply"));
        assertEquals(0xFF884422, canvas(10, 20));

        // Only the block x 40–47, y 0–11 is opaque, yet applying it also colours 50, 5, outside
        // that block.
        IntBinaryOperator head = (x, y) -> x >= 40 && x < 48 && y < 12 ? 0xFFAA0000 : 0;
        Singleplayer.dropFiles(List.of(png("head.png", 64, 32, head)));
        TestGame.press(TestGame.button("button.kittymod.apply"));
        assertEquals(0xFFAA0000, canvas(50, 5));
        // When the file paints 50, 5 itself, its own colour is kept there, and 51, 5 no longer
        // takes the block's red.
        Singleplayer.dropFiles(List.of(png("own.png", 64, 32,
                (x, y) -> x == 50 && y == 5 ? 0xFF0000BB : head.applyAsInt(x, y))));
        TestGame.press(TestGame.button("button.kittymod.apply"));
        assertEquals(0xFF0000BB, canvas(50, 5));
        assertNotEquals(0xFFAA0000, canvas(51, 5));
    }
}
