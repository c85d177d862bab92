// Stand-in for the game's AbstractWidget: a labelled rectangle on a screen that can take a left click.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /**
     * Unlike the game, this ignores whether the widget is active or visible.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Called for a left click on the widget. */
    public void onClick() {
    }

    public abstract void extractRenderState(GuiGraphicsExtractor graphics, boolean focused);

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** Host side: what the widget shows and its bounds, for the stand-in game's "show". */
    public String describe() {
        return String.format("%s \"%s\" at %d,%d size %dx%d", getClass().getSimpleName(), message.getString(), x, y, width, height);
    }
}
