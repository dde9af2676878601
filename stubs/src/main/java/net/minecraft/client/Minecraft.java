// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton holding the world, player, open screen and managers.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The host makes the one instance with {@link #create} (it replaces any earlier one) and fills
 * {@link #level} and {@link #player}. There is no window: the GUI is {@value #GUI_WIDTH} x
 * {@value #GUI_HEIGHT} scaled pixels, and the host feeds input through {@link #mousePress},
 * {@link #mouseRelease}, {@link #click}, {@link #mouseDrag}, {@link #scroll}, {@link #keyPress},
 * {@link #type} and {@link #dropFiles}, which reach the open screen the way the game's mouse and
 * keyboard handlers would.
 */
public class Minecraft {
    /**
     * Fixed size here; the game computes the scaled GUI size from the window size and GUI scale.
     */
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Font font = new Font();

    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private int guiWidth = GUI_WIDTH;
    private int guiHeight = GUI_HEIGHT;

    public Minecraft(ResourceManager resourceManager, EntityRenderDispatcher entityRenderDispatcher) {
        this.resourceManager = resourceManager;
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /** Makes a new client and makes it the instance; an open screen of the old one is closed first. */
    public static Minecraft create(ResourceManager resourceManager, EntityRenderDispatcher entityRenderDispatcher) {
        if (instance != null) {
            instance.reset();
        }
        instance = new Minecraft(resourceManager, entityRenderDispatcher);
        return instance;
    }

    /** The client, or null before the host created it. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the open screen and leaves the world: no screen, level or player afterwards. Textures stay. */
    public void reset() {
        setScreen(null);
        level = null;
        player = null;
    }

    /**
     * Shows {@code newScreen} (null: none). The old screen gets {@code removed()}; the new one gets
     * {@code added()} and is initialised at the GUI size.
     */
    public void setScreen(Screen newScreen) {
        // A null screen stays null here; in the game, setScreen(null) with no level open shows the
        // title screen instead.
        Screen old = this.screen;
        if (old != null && old != newScreen) {
            old.removed();
        }
        this.screen = newScreen;
        if (newScreen != null) {
            if (newScreen != old) {
                newScreen.added();
            }
            newScreen.init(guiWidth, guiHeight);
        }
    }

    /** Same as {@link #setScreen}; the window is always shown here. */
    public void setScreenAndShow(Screen newScreen) {
        setScreen(newScreen);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Changes the GUI size; the open screen is resized (its widgets rebuilt). */
    public void resizeGui(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
        if (screen != null) {
            screen.resize(width, height);
        }
    }

    /** Extracts one frame of the open screen with the mouse at the given point; null if none is open. */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        if (screen == null) {
            return null;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(font);
        // Partial tick is always 1.0 here; the game passes the real partial tick of the frame.
        screen.extractRenderState(graphics, mouseX, mouseY, 1.0f);
        return graphics;
    }

    public boolean mousePress(double x, double y, int button, int modifiers) {
        return screen != null && screen.mouseClicked(new MouseButtonEvent(x, y, button, modifiers), false);
    }

    public boolean mouseRelease(double x, double y, int button, int modifiers) {
        return screen != null && screen.mouseReleased(new MouseButtonEvent(x, y, button, modifiers));
    }

    /** Press then release at the same point; true if the press was used. */
    public boolean click(double x, double y, int button, int modifiers) {
        Screen target = screen;
        if (target == null) {
            return false;
        }
        boolean used = target.mouseClicked(new MouseButtonEvent(x, y, button, modifiers), false);
        // A press can close or replace the screen; the release then goes to what is open now.
        if (screen != null) {
            screen.mouseReleased(new MouseButtonEvent(x, y, button, modifiers));
        }
        return used;
    }

    /** A move to (x, y) with the button held, by (dragX, dragY) since the last position. */
    public boolean mouseDrag(double x, double y, double dragX, double dragY, int button, int modifiers) {
        return screen != null && screen.mouseDragged(new MouseButtonEvent(x, y, button, modifiers), dragX, dragY);
    }

    public boolean scroll(double x, double y, double scrollX, double scrollY) {
        return screen != null && screen.mouseScrolled(x, y, scrollX, scrollY);
    }

    public boolean keyPress(int key, int modifiers) {
        return screen != null && screen.keyPressed(new KeyEvent(key, 0, modifiers));
    }

    /** Types each code point of {@code text} as a character event; true if every one was used. */
    public boolean type(String text) {
        boolean all = true;
        for (int codepoint : text.codePoints().toArray()) {
            all &= screen != null && screen.charTyped(new CharacterEvent(codepoint, 0));
        }
        return all;
    }

    public void dropFiles(List<Path> paths) {
        if (screen != null) {
            screen.onFilesDrop(paths);
        }
    }
}
