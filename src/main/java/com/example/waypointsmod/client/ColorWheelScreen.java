/*
 * Lets the user pick a colour as hue, saturation and brightness, and hands it back as an opaque
 * ARGB int. The constructor converts the starting colour's RGB bytes to the three float fields.
 * Clicks on the wheel set hue and saturation, clicks on the bar set brightness, and each frame
 * redraws wheel, bar and swatch from those fields. Done passes the pick to onPick with full alpha
 * and then returns to the parent, while Cancel and Escape return without calling it. Drawing and
 * clicking both go through wheelAt and barAt, so a clicked cell yields the colour drawn there.
 */
package com.example.waypointsmod.client;

import java.awt.Color;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Custom colour picker: a hue/saturation wheel (angle = hue, distance from the centre =
 * saturation), a brightness bar beside it and a preview swatch of the pick.
 */
public class ColorWheelScreen extends Screen {
  private static final int PANEL_W = 260;
  private static final int PANEL_H = 196;
  private static final int RADIUS  = 50;
  /** The wheel and bar are drawn, and picked from, in cells of this many pixels. */
  private static final int CELL    = 2;
  private static final int BAR_W   = 14;

  // ── theme (as the other screens) ─────────────────────────────────────────
  private static final int PANEL_BG     = 0xCC0E1218;
  private static final int PANEL_BORDER = 0x883A4451;
  private static final int PANEL_ACCENT = 0xFF9B5CFF;
  private static final int TEXT         = 0xFFF4F6F8;
  private static final int MUTED        = 0xFF9AA3AD;

  private final Screen      parent;
  private final IntConsumer onPick;
  private float hue;
  private float saturation;
  private float brightness;

  public ColorWheelScreen(int initialColor, Screen parent, IntConsumer onPick) {
    super(Component.translatable("waypointsmod.color_picker_title"));
    this.parent = parent;
    this.onPick = onPick;
    // Only the three RGB bytes are shifted out and alpha is ignored, e.g. 0xFFFF5555 gives 0xFF,
    // 0x55, 0x55, which RGBtoHSB maps to hue 0, saturation about 0.67 and brightness 1.
    float[] hsb = Color.RGBtoHSB((initialColor >> 16) & 0xFF, (initialColor >> 8) & 0xFF, initialColor & 0xFF, null);
    hue = hsb[0];
    saturation = hsb[1];
    brightness = hsb[2];
  }

  @Override
  protected void init() {
    int cx = this.width / 2;
    // Both buttons sit 28 pixels above the panel's bottom edge, inside the panel.
    int bottomY = panelTop() + PANEL_H - 28;
    addRenderableWidget(Button.builder(Component.translatable("waypointsmod.cancel_button"), btn -> onClose())
        .bounds(cx - 93, bottomY, 90, 20)
        .build());
    addRenderableWidget(Button.builder(Component.translatable("waypointsmod.done_button"), btn -> {
          // onPick runs before onClose, so the parent receives the colour before it is shown
          // again.
          onPick.accept(0xFF000000 | picked());
          onClose();
        })
        .bounds(cx + 3, bottomY, 90, 20)
        .build());
  }

  private int panelTop() {
    // Centres the panel a little above the middle but keeps it at least 10 pixels from the top,
    // e.g. height 270 gives 135 - 98 - 4 = 33.
    return Math.max(10, this.height / 2 - PANEL_H / 2 - 4);
  }

  /**
   * The layout hangs off the panel's left edge: the wheel centre is 20 + RADIUS in, and the bar
   * starts 16 pixels right of the wheel's square with its top level with the wheel's top.
   */
  private int wheelCenterX() { return this.width / 2 - PANEL_W / 2 + 20 + RADIUS; }
  private int wheelCenterY() { return panelTop() + 40 + RADIUS; }
  private int barLeft()      { return wheelCenterX() + RADIUS + 16; }
  private int barTop()       { return wheelCenterY() - RADIUS; }

  private int picked() {
    return Color.HSBtoRGB(hue, saturation, brightness);
  }

  /** Hue and saturation of the wheel cell at the given offset from the centre, or null off the wheel. */
  private static float[] wheelAt(int dx, int dy) {
    // Each cell takes the colour of its centre.
    double x = Math.floorDiv(dx, CELL) * CELL + CELL / 2.0;
    double y = Math.floorDiv(dy, CELL) * CELL + CELL / 2.0;
    // floorDiv rounds toward negative infinity, so cells left of or above the centre are as wide
    // as the others, e.g. dx = -3 gives cell -2 and centre x = -4 + 1 = -3.
    double distance = Math.sqrt(x * x + y * y);
    // Cells whose centre lies beyond RADIUS are off the wheel, and null tells both drawing and
    // clicking to skip them.
    if (distance > RADIUS) return null;
    // atan2 gives -pi..pi, and dividing by 2pi gives -0.5..0.5, with negatives lifted by 1 so hue
    // spans 0..1, e.g. x = -1, y = 1 gives 3pi/4 / 2pi = 0.375.
    double angle = Math.atan2(y, x) / (2 * Math.PI);
    return new float[] { (float) (angle < 0 ? angle + 1 : angle), (float) (distance / RADIUS) };
  }

  /** Brightness of the bar cell at the given offset from the bar's top: 1 at the top, 0 at the bottom. */
  private static float barAt(int dy) {
    // Uses the cell centre, e.g. dy = 0 gives 1 - 1/100 = 0.99 and dy = 99 gives 1 - 99/100 =
    // 0.01, so the bar never returns exactly 1 or 0.
    return 1f - (Math.floorDiv(dy, CELL) * CELL + CELL / 2f) / (2 * RADIUS);
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
    int cx = this.width / 2;
    int top = panelTop();
    int left = cx - PANEL_W / 2;
    // The shadow is offset by 2,3 and drawn first so the panel covers most of it.
    gg.fill(left + 2, top + 3, left + PANEL_W + 2, top + PANEL_H + 3, 0x55000000);
    gg.fill(left, top, left + PANEL_W, top + PANEL_H, PANEL_BG);
    gg.outline(left, top, PANEL_W, PANEL_H, PANEL_BORDER);
    gg.fill(left, top, left + 4, top + PANEL_H, PANEL_ACCENT);
    gg.fill(left + 14, top + 30, left + PANEL_W - 14, top + 31, 0x55384450);
    gg.centeredText(font, title, cx, top + 12, TEXT);

    int wx = wheelCenterX();
    int wy = wheelCenterY();
    // Scans the wheel's bounding square cell by cell at the current brightness, so changing
    // brightness recolours the whole wheel.
    for (int dy = -RADIUS; dy < RADIUS; dy += CELL) {
      for (int dx = -RADIUS; dx < RADIUS; dx += CELL) {
        float[] hs = wheelAt(dx, dy);
        if (hs != null) {
          gg.fill(wx + dx, wy + dy, wx + dx + CELL, wy + dy + CELL, Color.HSBtoRGB(hs[0], hs[1], brightness));
        }
      }
    }

    int barLeft = barLeft();
    int barTop = barTop();
    for (int dy = 0; dy < 2 * RADIUS; dy += CELL) {
      // The bar uses the current hue and saturation, so it shows the brightness range of the
      // chosen chroma.
      gg.fill(barLeft, barTop + dy, barLeft + BAR_W, barTop + dy + CELL, Color.HSBtoRGB(hue, saturation, barAt(dy)));
    }
    gg.outline(barLeft - 1, barTop - 1, BAR_W + 2, 2 * RADIUS + 2, PANEL_BORDER);

    int swatchLeft = barLeft + BAR_W + 16;
    gg.fill(swatchLeft, barTop, left + PANEL_W - 20, barTop + 40, picked());
    gg.outline(swatchLeft, barTop, left + PANEL_W - 20 - swatchLeft, 40, 0xFFFFFFFF);
    // Masks off alpha so the label always shows six hex digits.
    gg.text(font, String.format("#%06X", picked() & 0xFFFFFF), swatchLeft, barTop + 48, MUTED, false);

    // Called last so whatever it draws lands over the panel.
    super.extractRenderState(gg, mouseX, mouseY, partialTick);
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    if (event.button() == 0) {
      // Floors the double coordinates before subtracting, so picks fall in the same integer cells
      // that were drawn, including left of and above the centre.
      int dx = (int) Math.floor(event.x()) - wheelCenterX();
      int dy = (int) Math.floor(event.y()) - wheelCenterY();
      float[] hs = wheelAt(dx, dy);
      // The bar begins 16 pixels right of the wheel's square, so a click cannot match both
      // regions.
      if (hs != null) {
        hue = hs[0];
        saturation = hs[1];
        return true;
      }
      int barY = (int) Math.floor(event.y()) - barTop();
      // These bounds match the drawn bar: BAR_W wide and 2 * RADIUS tall from barTop.
      if (event.x() >= barLeft() && event.x() < barLeft() + BAR_W && barY >= 0 && barY < 2 * RADIUS) {
        brightness = barAt(barY);
        return true;
      }
    }
    // Clicks outside the wheel and bar, and other mouse buttons, go to super so the Cancel and
    // Done buttons still receive them.
    return super.mouseClicked(event, doubleClick);
  }

  /** Escape and Cancel return to the parent without a pick; Done calls onPick first. */
  @Override
  public void onClose() {
    // Shows again the same parent instance passed to the constructor rather than a new one.
    this.minecraft.gui.setScreen(parent);
  }

  @Override
  public boolean isPauseScreen() {
    // Returning false means opening the picker does not pause the game.
    return false;
  }
}
