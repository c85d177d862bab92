/*
 * Builds a form that either creates a waypoint at the player's current position or edits the name,
 * colour and hidden flag of an existing one; which mode applies depends on whether the constructor
 * receives null. Form state (selected colour, hidden flag and the name text stashed in
 * savedNameText) lives in fields, because leaving for the colour picker or delete confirmation and
 * coming back re-runs init and rebuilds every widget. The palette geometry is computed in init,
 * extractRenderState and clickPalette from the same panelTop() + 108 origin, so all three must
 * change together. Saving hands the result to onSave; deleting goes through a ConfirmScreen and
 * then opens a fresh WaypointListScreen.
 */
package com.example.waypointsmod.client;

import com.example.waypointsmod.Waypoint;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Create / edit a single waypoint: name, position line, colour palette with a
 * custom colour button, hidden toggle (edit mode only) and a bottom button row.
 */
public class WaypointEditScreen extends Screen {

  // ── palette grid (8 × 2) ─────────────────────────────────────────────────
  private static final int PALETTE_COLS   = 8;
  /**
   * Two rows of eight hold exactly the 16 palette entries; the Custom button is placed
   * PALETTE_ROWS rows below the grid, so its position follows this value.
   */
  private static final int PALETTE_ROWS   = 2;
  private static final int SWATCH_SIZE    = 20;
  private static final int SWATCH_GAP     = 4;

  // ── layout ────────────────────────────────────────────────────────────────
  private static final int FORM_W           = 268;
  /**
   * The panel is 18 px wider than the form on each side.
   */
  private static final int PANEL_W          = 304;
  /** Leaves room for the edit mode's hidden toggle between the Custom button and the bottom row. */
  private static final int PANEL_H          = 248;

  // ── theme ─────────────────────────────────────────────────────────────────
  private static final int PANEL_BG     = 0xCC0E1218;
  private static final int PANEL_BORDER = 0x883A4451;
  private static final int PANEL_ACCENT = 0xFF9B5CFF;
  private static final int TEXT         = 0xFFF4F6F8;
  private static final int MUTED        = 0xFF9AA3AD;

  private final Waypoint              existing;
  private final Consumer<Waypoint>    onSave;
  private final Consumer<Waypoint>    onDelete;

  private EditBox nameField;
  private int     selectedColor;
  private boolean hidden;

  /** Unsaved name text, kept while the colour picker or delete confirmation is open. */
  private String  savedNameText = null;

  /**
   * @param existing  null → create mode, else edit mode
   * @param onSave    called with the new or mutated waypoint when Save is pressed
   * @param onDelete  called with existing waypoint when Delete is pressed (edit mode only; may be null)
   */
  public WaypointEditScreen(Waypoint existing, Consumer<Waypoint> onSave, Consumer<Waypoint> onDelete) {
    super(existing == null ? Component.translatable("waypointsmod.create") : Component.translatable("waypointsmod.edit"));
    this.existing      = existing;
    this.onSave        = onSave;
    this.onDelete      = onDelete;
    // Create mode starts on palette index 0; edit mode keeps the stored colour even when it is not
    // a palette entry, in which case no swatch shows as selected and the custom indicator is drawn
    // instead.
    this.selectedColor = existing == null ? WaypointColors.PALETTE.get(0).rgb() : existing.color();
    this.hidden        = existing != null && existing.hidden();
  }

  // ── init ──────────────────────────────────────────────────────────────────

  @Override
  protected void init() {
    int cx       = this.width / 2;
    int formLeft = cx - FORM_W / 2;
    int panelTop = panelTop();

    // Name field
    int nameTop = panelTop + 52;
    nameField = new EditBox(this.font, formLeft, nameTop, FORM_W, 20, Component.translatable("waypointsmod.name"));
    nameField.setMaxLength(64);
    // Restore name text if returning from picker or delete confirmation
    if (savedNameText != null) {
      nameField.setValue(savedNameText);
    } else {
      nameField.setValue(existing == null ? "" : existing.name());
    }
    nameField.setBordered(true);
    nameField.setHint(Component.translatable("waypointsmod.name_hint"));
    this.addRenderableWidget(nameField);
    this.setInitialFocus(nameField);

    // Palette grid starts at nameTop+20+36; the Custom button sits just below it.
    int paletteTop    = nameTop + 20 + 36;
    // Worked numbers: the grid is 2 × (20 + 4) = 48 px tall, so the Custom button top lands at
    // paletteTop + 54, which is nameTop + 110.
    int paletteGridH  = PALETTE_ROWS * (SWATCH_SIZE + SWATCH_GAP);
    int customBtnTop  = paletteTop + paletteGridH + 6;

    // Custom colour button
    this.addRenderableWidget(
        Button.builder(Component.translatable("waypointsmod.color_custom"), btn -> {
          Minecraft mc = Minecraft.getInstance();
          // Stashes the typed name before switching screens; the callback writes straight into
          // selectedColor, which survives the trip because this same instance is passed as the
          // parent.
          if (nameField != null) savedNameText = nameField.getValue();
          mc.gui.setScreen(new ColorWheelScreen(
              selectedColor,
              this,
              newColor -> selectedColor = newColor));
        })
        .bounds(formLeft, customBtnTop, FORM_W, 18)
        .build());

    // Hidden toggle (edit mode only)
    int hiddenTop = customBtnTop + 18 + 10;
    if (existing != null) {
      this.addRenderableWidget(
          Button.builder(hiddenToggleLabel(), btn -> {
            // The toggle only flips the local flag and relabels itself; the waypoint itself is
            // untouched until Save.
            hidden = !hidden;
            btn.setMessage(hiddenToggleLabel());
          })
          .bounds(formLeft, hiddenTop, FORM_W, 20)
          .build());
    }

    // Bottom row: Cancel | Save | Delete (edit mode only)
    int bottomY  = panelTop + PANEL_H - 28;
    // Delete needs both a callback and an existing waypoint. Three buttons give totalW = 3 × 90 +
    // 2 × 6 = 282, starting at cx − 141; two give 186, starting at cx − 93.
    int btnCount = (onDelete != null && existing != null) ? 3 : 2;
    int btnW     = 90;
    int btnGap   = 6;
    int totalW   = btnCount * btnW + (btnCount - 1) * btnGap;
    int btnLeft  = cx - totalW / 2;

    this.addRenderableWidget(
        Button.builder(Component.translatable("waypointsmod.cancel_button"), btn -> this.onClose())
        .bounds(btnLeft, bottomY, btnW, 20)
        .build());
    btnLeft += btnW + btnGap;

    this.addRenderableWidget(
        Button.builder(Component.translatable("waypointsmod.save_button"), btn -> this.doSave())
        .bounds(btnLeft, bottomY, btnW, 20)
        .build());

    btnLeft += btnW + btnGap;

    if (onDelete != null && existing != null) {
      this.addRenderableWidget(
          Button.builder(Component.translatable("waypointsmod.delete_button"), btn -> openDeleteConfirmation())
          .bounds(btnLeft, bottomY, btnW, 20)
          .build());
    }
  }

  // ── helpers ───────────────────────────────────────────────────────────────

  private void openDeleteConfirmation() {
    Minecraft mc = Minecraft.getInstance();
    // Preserve unsaved name text
    if (nameField != null) {
      savedNameText = nameField.getValue();
    }
    Component title   = Component.translatable("waypointsmod.delete_confirm_title");
    // existing is non-null here because the Delete button is only added in edit mode.
    Component message = Component.translatable("waypointsmod.delete_confirm_message", existing.name());
    mc.gui.setScreen(new ConfirmScreen(this, title, message,
        () -> {
          // ConfirmScreen closes back to this screen before running this action, so the list
          // screen opened next replaces the edit screen instead of returning to it.
          onDelete.accept(existing);
          mc.gui.setScreen(new WaypointListScreen());
        },
        "waypointsmod.confirm_delete_button",
        "waypointsmod.cancel_button"));
  }

  private Component hiddenToggleLabel() {
    return Component.translatable("waypointsmod.hidden").append(": " + (hidden ? "ON" : "OFF"));
  }

  private void doSave() {
    String name = nameField.getValue().trim();
    // A blank or whitespace-only name is saved as "Waypoint".
    if (name.isEmpty()) name = "Waypoint";
    Minecraft mc = Minecraft.getInstance();
    // Without a player or level there is no position or dimension to record, so the screen closes
    // without calling onSave, in either mode.
    if (mc.player == null || mc.level == null) {
      this.onClose();
      return;
    }

    if (existing == null) {
      // New waypoints record the player's dimension identifier and exact coordinates at the moment
      // Save is pressed, not when the screen opened.
      String dim = mc.level.dimension().identifier().toString();
      double x = mc.player.getX();
      double y = mc.player.getY();
      double z = mc.player.getZ();
      Waypoint w = new Waypoint(name, selectedColor, x, y, z, dim, hidden);
      onSave.accept(w);
    } else {
      // Edit mode mutates the passed-in waypoint in place and hands the same object to onSave;
      // position and dimension are never changed here.
      existing.name(name);
      existing.color(selectedColor);
      existing.hidden(hidden);
      onSave.accept(existing);
    }
    this.onClose();
  }

  // ── rendering ─────────────────────────────────────────────────────────────

  @Override
  public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
    int cx       = this.width / 2;
    int formLeft = cx - FORM_W / 2;
    int panelTop = panelTop();
    int panelLeft = cx - PANEL_W / 2;

    // Panel shadow + fill + border
    gg.fill(panelLeft + 2, panelTop + 3, panelLeft + PANEL_W + 2, panelTop + PANEL_H + 3, 0x55000000);
    gg.fill(panelLeft, panelTop, panelLeft + PANEL_W, panelTop + PANEL_H, PANEL_BG);
    gg.outline(panelLeft, panelTop, PANEL_W, PANEL_H, PANEL_BORDER);
    gg.fill(panelLeft, panelTop, panelLeft + 4, panelTop + PANEL_H, PANEL_ACCENT);
    gg.fill(panelLeft + 14, panelTop + 41, panelLeft + PANEL_W - 14, panelTop + 42, 0x55384450);

    // Title + subtitle
    gg.centeredText(font, title, cx, panelTop + 12, TEXT);
    String subtitleKey = existing == null ? "waypointsmod.create_subtitle" : "waypointsmod.edit_subtitle";
    gg.centeredText(font, Component.translatable(subtitleKey), cx, panelTop + 26, MUTED);

    // Section labels
    int nameTop   = panelTop + 52;
    gg.text(font, Component.translatable("waypointsmod.name"), formLeft, nameTop - 12, MUTED, false);

    // The position line sits 6 px below the 20-px name field; in create mode it follows the player
    // each frame, formatted to one decimal place.
    int posLineY = nameTop + 20 + 6;
    String posText;
    if (existing == null) {
      Minecraft mc = Minecraft.getInstance();
      if (mc.player != null) {
        posText = Component.translatable("waypointsmod.position_current").getString() +
            String.format(":  %.1f  /  %.1f  /  %.1f",
                mc.player.getX(), mc.player.getY(), mc.player.getZ());
      } else {
        posText = Component.translatable("waypointsmod.position_current").getString();
      }
    } else {
      posText = Component.translatable("waypointsmod.position").getString() +
          String.format(":  %.1f  /  %.1f  /  %.1f",
              existing.x(), existing.y(), existing.z());
    }
    // Long coordinate text is cut to the form width rather than wrapped.
    gg.text(font, font.plainSubstrByWidth(posText, FORM_W), formLeft, posLineY, 0xFF7D8792, false);

    int paletteTop = nameTop + 20 + 36;
    gg.text(font, Component.translatable("waypointsmod.color_palette"), formLeft, paletteTop - 12, MUTED, false);

    // Palette grid (8 × 2)
    int gridW    = PALETTE_COLS * (SWATCH_SIZE + SWATCH_GAP) - SWATCH_GAP;
    int gridLeft = cx - gridW / 2;
    for (int i = 0; i < WaypointColors.PALETTE.size(); i++) {
      // Row-major layout: index 9 gives col 1, row 1, at (gridLeft + 24, paletteTop + 24).
      int col = i % PALETTE_COLS;
      int row = i / PALETTE_COLS;
      int sx  = gridLeft + col * (SWATCH_SIZE + SWATCH_GAP);
      int sy  = paletteTop + row * (SWATCH_SIZE + SWATCH_GAP);
      int rgb = WaypointColors.PALETTE.get(i).rgb();
      // Selection is plain RGB equality, matching the value clickPalette stores.
      boolean selected = (rgb == selectedColor);
      boolean hover    = mouseX >= sx && mouseX < sx + SWATCH_SIZE
                      && mouseY >= sy && mouseY < sy + SWATCH_SIZE;

      // Colour fill
      gg.fill(sx, sy, sx + SWATCH_SIZE, sy + SWATCH_SIZE, rgb);

      // Border: white outer + black inner when selected; translucent white on hover; faint dark otherwise
      if (selected) {
        gg.outline(sx - 1, sy - 1, SWATCH_SIZE + 2, SWATCH_SIZE + 2, 0xFFFFFFFF);
        gg.outline(sx,     sy,     SWATCH_SIZE,     SWATCH_SIZE,     0xFF000000);
      } else if (hover) {
        gg.outline(sx - 1, sy - 1, SWATCH_SIZE + 2, SWATCH_SIZE + 2, 0xCCFFFFFF);
      } else {
        gg.outline(sx, sy, SWATCH_SIZE, SWATCH_SIZE, 0xAA0A0C10);
      }
    }

    // Widgets are drawn before the custom swatch, so the Custom button does not cover it.
    super.extractRenderState(gg, mouseX, mouseY, partialTick);

    // Custom colour indicator swatch
    int customBtnTop = paletteTop + PALETTE_ROWS * (SWATCH_SIZE + SWATCH_GAP) + 6;
    // The indicator appears only for colours outside the palette, such as one returned by the
    // colour picker.
    boolean inPalette = false;
    for (WaypointColors.Entry e : WaypointColors.PALETTE) {
      if (e.rgb() == selectedColor) { inPalette = true; break; }
    }
    if (!inPalette) {
      // formLeft + 244 places the 18-px swatch inside the right end of the 268-px Custom button, 6
      // px from its edge.
      int swX = formLeft + FORM_W - 24;
      int swY = customBtnTop + 1;
      gg.fill(swX, swY, swX + 18, swY + 16, selectedColor);
      gg.outline(swX, swY, 18, 16, 0xFFFFFFFF);
    }
  }

  // ── input ─────────────────────────────────────────────────────────────────

  private int panelTop() {
    // Centres the panel slightly high, clamped to 10 px from the top: a height of 240 gives 120 −
    // 124 − 4 = −8, so 10 is used.
    return Math.max(10, this.height / 2 - PANEL_H / 2 - 4);
  }

  @Override
  public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
    // Only left clicks are tested, and a swatch hit is consumed before any widget sees the click.
    if (event.button() == 0 && clickPalette(event.x(), event.y())) return true;
    return super.mouseClicked(event, doubleClick);
  }

  private boolean clickPalette(double mouseX, double mouseY) {
    int gridW    = PALETTE_COLS * (SWATCH_SIZE + SWATCH_GAP) - SWATCH_GAP;
    int gridLeft = this.width / 2 - gridW / 2;
    // Must equal the paletteTop used in init and rendering: panelTop + 52 for the name row, plus
    // 20 + 36.
    int paletteTop = panelTop() + 52 + 20 + 36;

    for (int i = 0; i < WaypointColors.PALETTE.size(); i++) {
      int col = i % PALETTE_COLS;
      int row = i / PALETTE_COLS;
      int sx  = gridLeft + col * (SWATCH_SIZE + SWATCH_GAP);
      int sy  = paletteTop + row * (SWATCH_SIZE + SWATCH_GAP);
      // Half-open bounds, so clicks in the 4-px gaps between swatches hit nothing and fall through
      // to the widgets.
      if (mouseX >= sx && mouseX < sx + SWATCH_SIZE &&
          mouseY >= sy && mouseY < sy + SWATCH_SIZE) {
        selectedColor = WaypointColors.PALETTE.get(i).rgb();
        return true;
      }
    }
    return false;
  }

  /**
   * Returning false keeps the game running behind the form in single-player.
   */
  @Override
  public boolean isPauseScreen() { return false; }
}
