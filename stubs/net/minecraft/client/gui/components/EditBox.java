// Stand-in for the game's EditBox: a one-line text field that takes typed characters and backspace
// while it has the focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private boolean bordered = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    /** Typed characters are added at the end, as far as the maximum length allows. */
    public void insertText(String text) {
        setValue(value + text);
    }

    /**
     * Removes count characters from the end because this stub has no cursor; the game's EditBox
     * counts from the cursor, and a negative count deletes backwards.
     */
    public void deleteChars(int count) {
        value = value.substring(0, Math.max(0, value.length() - count));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, boolean focused) {
        if (bordered) {
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
            graphics.outline(x, y, width, height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
        boolean empty = value.isEmpty() && hint != null;
        String shown = font.plainSubstrByWidth(empty ? hint.getString() : value, width - 8);
        graphics.text(font, shown, x + 4, y + (height - 8) / 2, empty ? 0xFF808080 : 0xFFE0E0E0, true);
    }

    @Override
    public String describe() {
        return String.format("EditBox \"%s\" at %d,%d size %dx%d", value, x, y, width, height);
    }
}
