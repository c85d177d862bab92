// Stand-in for the game's GuiGraphicsExtractor: records what a frame draws (fills and texts, in order)
// so the host can print it or paint it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    /** A filled rectangle from (x1, y1) to (x2, y2), exclusive, or a text when text is not null. */
    public record Op(int x1, int y1, int x2, int y2, int color, String text) {
    }

    public final List<Op> ops = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        ops.add(new Op(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, null));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * The shadow flag is ignored, unlike in the game, which draws a darker copy one pixel down and
     * right.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        ops.add(new Op(x, y, x + font.width(text), y + font.lineHeight, color, text));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x - font.width(text.text()) / 2, y, color, true);
    }
}
