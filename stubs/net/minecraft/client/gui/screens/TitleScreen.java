// Stand-in for the game's title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Inherits isPauseScreen true, where the game's title screen returns false.
 */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title screen (stand-in game)"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF203040);
        graphics.centeredText(font, title, width / 2, height / 3, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The title screen stays open on escape. */
    @Override
    public void onClose() {
    }
}
