package com.example.waypointsmod.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Simple modal-style confirmation screen.
 * Shows a title, a message, and Cancel / Confirm buttons.
 */
public class ConfirmScreen extends Screen {
  private final Component message;
  private final Screen    parent;
  private final Runnable  onConfirm;
  private final String    confirmLabelKey;
  private final String    cancelLabelKey;

  /**
   * @param parent             screen to return to when the dialog closes
   * @param title              dialog title
   * @param message            body message
   * @param onConfirm          action run when user presses the confirm button
   * @param confirmLabelKey    translation key for confirm button label
   * @param cancelLabelKey     translation key for cancel button label
   */
  public ConfirmScreen(Screen parent,
      Component title,
      Component message,
      Runnable onConfirm,
      String confirmLabelKey,
      String cancelLabelKey) {
    super(title);
    this.parent          = parent;
    this.message         = message;
    this.onConfirm       = onConfirm;
    this.confirmLabelKey = confirmLabelKey;
    this.cancelLabelKey  = cancelLabelKey;
  }

  @Override
  protected void init() {
    int cx   = this.width / 2;
    int btnW = 110;
    int gap  = 10;
    int totalW = btnW * 2 + gap;
    int btnLeft = cx - totalW / 2;
    // Buttons sit 22 px below centre, inside the 100 px panel drawn from cy - 50 to cy + 50.
    int bottomY = this.height / 2 + 22;

    // Cancel button (left)
    addRenderableWidget(
        Button.builder(Component.translatable(cancelLabelKey), btn -> onClose())
        .bounds(btnLeft, bottomY, btnW, 20)
        .build());

    // Confirm button; closing first lets the confirm action open a different screen
    addRenderableWidget(
        Button.builder(Component.translatable(confirmLabelKey), btn -> {
          // Restores the parent before running the action, so a screen the action opens replaces
          // the parent and is not undone.
          onClose();
          onConfirm.run();
        })
        .bounds(btnLeft + btnW + gap, bottomY, btnW, 20)
        .build());
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
    int cx      = this.width  / 2;
    int cy      = this.height / 2;
    int panelW  = 340;
    int panelH  = 100;
    int panelLeft = cx - panelW / 2;
    int panelTop  = cy - panelH / 2;
    // semi-transparent overlay
    gg.fill(0, 0, this.width, this.height, 0x80000000);
    // panel background
    gg.fill(panelLeft, panelTop, panelLeft + panelW, panelTop + panelH, 0xE0121318);
    // border
    gg.outline(panelLeft, panelTop, panelW, panelH, 0xFF2A2D33);
    // title
    gg.centeredText(this.font, this.title, cx, panelTop + 8, 0xFFF2F2F2);
    // message, wrapped to at most three lines
    int msgY = panelTop + 24;
    // 10 px inner margin on each side of the 340 px panel.
    int maxMsgW = panelW - 20;
    List<FormattedCharSequence> lines =
        this.font.split(message, maxMsgW);
    // Only three lines fit between the title and the buttons; longer text is cut off.
    for (int i = 0; i < lines.size() && i < 3; i++) {
      gg.centeredText(this.font, lines.get(i), cx, msgY + i * 10, 0xFFB0B6BB);
    }
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
    super.extractRenderState(gg, mouseX, mouseY, partialTick);
  }

  @Override
  public void onClose() {
    // A null parent closes the screen and returns to the game.
    Minecraft mc = Minecraft.getInstance();
    if (this.parent != null) {
      mc.gui.setScreen(parent);
    } else {
      mc.gui.setScreen(null);
    }
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
