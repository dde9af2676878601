// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field with real editing.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Takes typed characters and editing keys (Backspace, Delete, arrows, Home, End, Ctrl+A, Shift to
 * select) only while visible, focused and editable. Every change of the text goes through the
 * filter and the max length and then calls the responder. The text starts 4 px inside the box.
 */
public class EditBox extends AbstractWidget {
    private static final int TEXT_INSET = 4;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the max length) and puts the cursor at the end; the filter can refuse it. */
    public void setValue(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    /** Replaces the selection (or inserts at the cursor) with {@code text}, as far as the max length allows. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        if (room <= 0 && text.length() > 0 && start == end) {
            return;
        }
        String inserted = text.length() > Math.max(room, 0) ? text.substring(0, Math.max(room, 0)) : text;
        String next = value.substring(0, start) + inserted + value.substring(end);
        if (!filter.test(next)) {
            return;
        }
        value = next;
        setCursorPosition(start + inserted.length());
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    /** Deletes the selection, or {@code count} characters from the cursor (negative: backwards). */
    public void deleteChars(int count) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + count));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) {
            return;
        }
        String next = value.substring(0, start) + value.substring(end);
        if (!filter.test(next)) {
            return;
        }
        value = next;
        setCursorPosition(start);
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    /** Deletes {@code count} words from the cursor (negative: backwards). */
    public void deleteWords(int count) {
        if (highlightPos != cursorPos) {
            insertText("");
        } else {
            deleteChars(getWordPosition(count) - cursorPos);
        }
    }

    public int getWordPosition(int count) {
        int pos = cursorPos;
        for (int i = 0; i < Math.abs(count); i++) {
            if (count > 0) {
                while (pos < value.length() && value.charAt(pos) == ' ') {
                    pos++;
                }
                while (pos < value.length() && value.charAt(pos) != ' ') {
                    pos++;
                }
            } else {
                while (pos > 0 && value.charAt(pos - 1) == ' ') {
                    pos--;
                }
                while (pos > 0 && value.charAt(pos - 1) != ' ') {
                    pos--;
                }
            }
        }
        return pos;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void moveCursorTo(int pos, boolean extendSelection) {
        setCursorPosition(pos);
        if (!extendSelection) {
            setHighlightPos(cursorPos);
        }
    }

    public void moveCursorToStart(boolean extendSelection) {
        moveCursorTo(0, extendSelection);
    }

    public void moveCursorToEnd(boolean extendSelection) {
        moveCursorTo(value.length(), extendSelection);
    }

    /** Visible, focused and editable. */
    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    /**
     * Handles only deletion, cursor movement and Ctrl+A. Minecraft's EditBox also copies, cuts and
     * pastes with Ctrl+C, Ctrl+X and Ctrl+V, but this stub does none of these and returns false
     * for those keys.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) {
            return false;
        }
        boolean shift = event.hasShiftDown();
        boolean ctrl = event.hasControlDown();
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (ctrl) {
                    deleteWords(-1);
                } else {
                    deleteChars(-1);
                }
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (ctrl) {
                    deleteWords(1);
                } else {
                    deleteChars(1);
                }
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                moveCursorTo(ctrl ? getWordPosition(-1) : cursorPos - 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                moveCursorTo(ctrl ? getWordPosition(1) : cursorPos + 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                moveCursorToStart(shift);
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                moveCursorToEnd(shift);
                return true;
            }
            default -> {
                if (event.isSelectAll()) {
                    moveCursorToEnd(false);
                    setHighlightPos(0);
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || !event.isAllowedChatCharacter()) {
            return false;
        }
        insertText(event.codepointAsString());
        return true;
    }

    /** Focuses the box and puts the cursor at the clicked character. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int offset = (int) Math.floor(event.x()) - getX() - TEXT_INSET;
        String shown = font.plainSubstrByWidth(value, Math.max(0, offset));
        moveCursorTo(shown.length(), event.hasShiftDown());
    }

    /**
     * Draws no cursor and no selection highlight, and never scrolls, so only the part of the text
     * that fits from the first character is shown. Minecraft's EditBox draws both and scrolls to
     * keep the cursor in view. onClick matches this by always measuring from the first character.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        int textY = y + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.text(font, hint, x + TEXT_INSET, textY, 0xFF707070);
        } else {
            graphics.text(font, font.plainSubstrByWidth(value, width - 2 * TEXT_INSET), x + TEXT_INSET, textY,
                    editable ? 0xFFE0E0E0 : 0xFF707070);
        }
    }

    private void onValueChange(String newValue) {
        if (responder != null) {
            responder.accept(newValue);
        }
    }
}
