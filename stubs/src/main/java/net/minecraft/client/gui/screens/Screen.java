// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a GUI screen that owns widgets and dispatches input to them.
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Input dispatch: a click goes to the first child (in the order added) whose area contains the
 * cursor; if it takes the click, that child becomes focused and a left click starts a drag. Drags
 * and the release go to the focused child while dragging. Keys and typed characters go to the
 * focused child; Escape closes the screen through {@link #onClose()} first.
 */
public abstract class Screen implements Renderable {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Sets the size and builds the widgets from scratch. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft != null ? minecraft.font : new Font();
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    /** Called when the window size changes: the widgets are built again for the new size. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        setFocused(null);
        dragging = false;
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        // The widget is not recorded as narratable here, unlike Minecraft's Screen, which also
        // adds it to its narration list.
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** The widgets taking input, in the order they were added. */
    public List<? extends GuiEventListener> children() {
        return Collections.unmodifiableList(children);
    }

    /** Moves focus to {@code listener} (or nowhere); the old focus is told it lost it. */
    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /** The first child whose area contains the point. */
    public GuiEventListener getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        GuiEventListener child = getChildAt(event.x(), event.y());
        if (child == null) {
            return false;
        }
        if (child.mouseClicked(event, doubleClick)) {
            setFocused(child);
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                setDragging(true);
            }
        }
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && dragging) {
            setDragging(false);
            if (focused != null) {
                return focused.mouseReleased(event);
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (focused != null && dragging && event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return focused.mouseDragged(event, dragX, dragY);
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        GuiEventListener child = getChildAt(mouseX, mouseY);
        return child != null && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Tab and the arrow keys never move focus here, unlike Minecraft's Screen, which uses them
        // to step between widgets.
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Closes this screen (no screen is open afterwards). */
    public void onClose() {
        Minecraft client = minecraft != null ? minecraft : Minecraft.getInstance();
        client.setScreen(null);
    }

    /** Called when another screen replaces this one or it is closed. */
    public void removed() {
    }

    /** Called just before the first {@link #init(int, int)} when the screen is shown. */
    public void added() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Files dropped onto the window while this screen is open. */
    public void onFilesDrop(List<Path> paths) {
    }
}
