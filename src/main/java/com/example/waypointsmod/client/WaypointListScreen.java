/*
 * Shows the waypoints that WaypointStore.allInDimension returns for the current dimension, as rows
 * in a centred panel that the mouse wheel scrolls. Only the New and Done buttons are real widgets.
 * The rows and their edit, hide/show and delete buttons are drawn by hand in extractRenderState,
 * and mouseClicked finds them again by rebuilding the same geometry from layout(), listTop,
 * maxRows, rowW and the button offsets. Drawing and hit-testing must therefore change together.
 * The store is queried again on every render, click and scroll, so edits appear at once.
 */
package com.example.waypointsmod.client;

import com.example.waypointsmod.Waypoint;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Keeps only the scroll position between frames; the list and layout are rebuilt from the current
 * screen size on every call.
 */
public class WaypointListScreen extends Screen {
    private static final int ROW_HEIGHT = 27;
    private static final int CONTENT_W = 356;
    private static final int BTN_W = 46;
    private static final int BTN_H = 17;
    private static final int BTN_GAP = 3;
    private static final int MAX_ROWS = 7;

    private static final int PANEL_BG = 0xCC0E1218;
    private static final int PANEL_BORDER = 0x883A4451;
    private static final int PANEL_ACCENT = 0xFF9B5CFF;
    private static final int ROW_BG = 0x66181C22;
    private static final int ROW_BG_HOVER = 0x96222930;
    private static final int ROW_BORDER = 0x55313B47;
    private static final int TEXT = 0xFFF4F6F8;
    private static final int MUTED = 0xFF9AA3AD;
    
    /** Scroll offset for waypoint list */
    private int scrollOffset = 0;

    public WaypointListScreen() {
        super(Component.translatable("waypointsmod.title"));
    }

    @Override
    protected void init() {
        // Both buttons share the bottom row 28 px above the panel bottom, spanning cx-178 to
        // cx+178, which matches CONTENT_W/2; New opens the editor with a null waypoint and
        // WaypointStore::add as its save callback.
        int cx = this.width / 2;
        int[] layout = layout();
        int bottomY = layout[1] + layout[3] - 28;
        this.addRenderableWidget(Button.builder(Component.translatable("waypointsmod.new_button"),
                        b -> Minecraft.getInstance().gui.setScreen(
                                new WaypointEditScreen(null, WaypointStore::add, null)))
                .bounds(cx - 178, bottomY, 122, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("waypointsmod.done_button"),
                        b -> this.onClose())
                .bounds(cx + 178 - 92, bottomY, 92, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        int cx = this.width / 2;
        Minecraft mc = Minecraft.getInstance();
        // Without a level the dimension is an empty string, which prettyDimension shows as "-".
        String currentDim = mc.level != null ? mc.level.dimension().identifier().toString() : "";
        List<Waypoint> all = WaypointStore.allInDimension(currentDim);
        int[] layout = layout();
        int panelLeft = layout[0];
        int panelTop = layout[1];
        int panelW = layout[2];
        int panelH = layout[3];
        int listTop = panelTop + 57;
        // Rows that fit after 92 px of header and footer, kept within 1..MAX_ROWS; this same
        // formula appears in mouseClicked and mouseScrolled.
        int maxRows = Math.min(MAX_ROWS, Math.max(1, (panelH - 92) / ROW_HEIGHT));

        drawPanel(gg, panelLeft, panelTop, panelW, panelH);

        gg.centeredText(this.font, this.title, cx, panelTop + 11, TEXT);
        gg.centeredText(this.font, Component.translatable("waypointsmod.dimension_subtitle",
                        prettyDimension(currentDim)),
                cx, panelTop + 25, 0xFFFFD166);
        gg.centeredText(this.font, Component.translatable("waypointsmod.subtitle"),
                cx, panelTop + 38, MUTED);

        if (all.isEmpty()) {
            gg.centeredText(this.font, Component.translatable("waypointsmod.empty"),
                    cx, panelTop + 80, 0xFFD8DDE3);
            gg.centeredText(this.font, Component.translatable("waypointsmod.empty_hint"),
                    cx, panelTop + 94, MUTED);
            // The widgets are still drawn when the list is empty, so New and Done stay usable.
            super.extractRenderState(gg, mouseX, mouseY, partialTick);
            return;
        }

        int maxScroll = Math.max(0, all.size() - maxRows);
        // Needed because the list can shrink between frames, for example after a delete, leaving
        // the old offset past the end.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));

        int left = cx - CONTENT_W / 2;
        gg.text(this.font, Component.translatable("waypointsmod.col_name"), left + 26, listTop - 12, MUTED, false);
        gg.text(this.font, Component.translatable("waypointsmod.col_distance"), left + 152, listTop - 12, MUTED, false);
        if (all.size() > maxRows) {
            // With offset 2, 6 rows and 10 waypoints this reads "3-8 / 10".
            String scrollHint = String.format("%d-%d / %d",
                    scrollOffset + 1,
                    Math.min(scrollOffset + maxRows, all.size()),
                    all.size());
            gg.text(this.font, scrollHint, left + CONTENT_W - this.font.width(scrollHint) - 4, listTop - 12, MUTED, false);
        }

        for (int i = 0; i + scrollOffset < all.size() && i < maxRows; i++) {
            drawRow(gg, all.get(i + scrollOffset), cx, listTop + i * ROW_HEIGHT, mouseX, mouseY);
        }

        super.extractRenderState(gg, mouseX, mouseY, partialTick);
    }

    /**
     * Returns {left, top, width, height}; on a 300 px tall screen, rows=7 and
     * panelH=58+189+38=285, capped to 276, so the render code gets (276-92)/27 = 6 rows.
     */
    private int[] layout() {
        int rows = Math.min(MAX_ROWS, Math.max(3, (this.height - 106) / ROW_HEIGHT));
        int panelW = Math.min(380, this.width - 28);
        int panelH = 58 + rows * ROW_HEIGHT + 38;
        panelH = Math.min(panelH, this.height - 24);
        int panelLeft = this.width / 2 - panelW / 2;
        // The panel top never goes above 10 px even when the centred position would.
        int panelTop = Math.max(10, this.height / 2 - panelH / 2 - 4);
        return new int[]{ panelLeft, panelTop, panelW, panelH };
    }

    /**
     * Shadow offset by (2,3), then background, outline, a 4 px accent strip on the left and a
     * divider 46 px below the top.
     */
    private void drawPanel(GuiGraphicsExtractor gg, int left, int top, int width, int height) {
        gg.fill(left + 2, top + 3, left + width + 2, top + height + 3, 0x55000000);
        gg.fill(left, top, left + width, top + height, PANEL_BG);
        gg.outline(left, top, width, height, PANEL_BORDER);
        gg.fill(left, top, left + 4, top + height, PANEL_ACCENT);
        gg.fill(left + 14, top + 46, left + width - 14, top + 47, 0x55384450);
    }

    /**
     * Each row is ROW_HEIGHT-3 px tall, leaving a 3 px gap that the hover test excludes; buttons
     * are placed right to left (delete, hide/show, edit) with the same offsets mouseClicked uses,
     * and text stops 8 px before the edit button.
     */
    private void drawRow(GuiGraphicsExtractor gg, Waypoint w, int cx, int y, int mouseX, int mouseY) {
        int rowW = Math.min(CONTENT_W, this.width - 52);
        int left = cx - rowW / 2;
        int right = cx + rowW / 2;
        boolean hover = mouseX >= left && mouseX < right && mouseY >= y && mouseY < y + ROW_HEIGHT - 3;

        gg.fill(left, y, right, y + ROW_HEIGHT - 3, hover ? ROW_BG_HOVER : ROW_BG);
        if (hover) {
            gg.outline(left, y, right - left, ROW_HEIGHT - 3, ROW_BORDER);
        }

        // The colour strip and swatch use the waypoint colour as stored, alpha included.
        gg.fill(left, y, left + 3, y + ROW_HEIGHT - 3, w.color());
        gg.fill(left + 9, y + 8, left + 19, y + 18, w.color());
        gg.outline(left + 9, y + 8, 10, 10, 0xCC000000);

        int btnY = y + 3;
        int bx = right - 8 - BTN_W;
        drawActionButton(gg, bx, btnY, "delete", 0xFFFF7878, mouseX, mouseY);
        bx -= BTN_W + BTN_GAP;
        drawActionButton(gg, bx, btnY, w.hidden() ? "show" : "hide", 0xFFFFD166, mouseX, mouseY);
        bx -= BTN_W + BTN_GAP;
        drawActionButton(gg, bx, btnY, "edit", 0xFF74D68A, mouseX, mouseY);

        int textLeft = left + 26;
        int textRightLimit = bx - 8;
        int textMaxW = Math.max(20, textRightLimit - textLeft);
        String name = readableName(w);
        String trimmedName = trimToWidth(name, textMaxW);
        gg.text(this.font, trimmedName, textLeft, y + 5, TEXT, false);

        String detail = detailLine(w);
        gg.text(this.font, trimToWidth(detail, textMaxW), textLeft, y + 16, MUTED, false);
    }

    /**
     * Shows the distance only when the waypoint's dimension equals the loaded level's; otherwise
     * the dimension id is shown with the "minecraft:" prefix removed.
     */
    private String detailLine(Waypoint w) {
        Minecraft mc = Minecraft.getInstance();
        String posText = String.format("(%.0f, %.0f, %.0f)", w.x(), w.y(), w.z());
        if (mc.player != null && mc.level != null
                && mc.level.dimension().identifier().toString().equals(w.dimension())) {
            return posText + "  /  " + String.format("%,.0f blocks",
                    w.distanceTo(mc.player.getX(), mc.player.getY(), mc.player.getZ()));
        }
        return posText + "  /  " + w.dimension().replace("minecraft:", "");
    }

    /**
     * Blank or null names display as "Waypoint", and hidden waypoints get a " (hidden)" suffix.
     */
    private String readableName(Waypoint w) {
        String name = (w.name() == null || w.name().trim().isEmpty()) ? "Waypoint" : w.name().trim();
        if (w.hidden()) {
            name += " (hidden)";
        }
        return name;
    }

    /**
     * Text that fits is returned unchanged; otherwise it is cut to leave room for "..." (keeping
     * at least 8 px of text) and the ellipsis is appended.
     */
    private String trimToWidth(String text, int width) {
        String trimmed = this.font.plainSubstrByWidth(text, width);
        if (trimmed.equals(text)) {
            return trimmed;
        }
        return this.font.plainSubstrByWidth(text, Math.max(8, width - this.font.width("...")))
                + "...";
    }

    /**
     * The label key is built as "waypointsmod.<key>_button" and centred horizontally; the hover
     * rectangle matches the one inside() tests on click.
     */
    private void drawActionButton(GuiGraphicsExtractor gg, int x, int y, String key, int textColor, int mouseX, int mouseY) {
        Component label = Component.translatable("waypointsmod." + key + "_button");
        boolean hover = mouseX >= x && mouseX < x + BTN_W && mouseY >= y && mouseY < y + BTN_H;
        int bg = hover ? 0xDC303844 : 0xB41A1F26;
        int border = hover ? 0xFF586575 : 0xAA303844;
        gg.fill(x, y, x + BTN_W, y + BTN_H, bg);
        gg.outline(x, y, BTN_W, BTN_H, border);
        int textX = x + (BTN_W - this.font.width(label)) / 2;
        int textY = y + 4;
        gg.text(this.font, label, textX, textY, textColor, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the primary button is handled here; any other button goes straight to the default
        // handling.
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }

        double mouseX = event.x();
        double mouseY = event.y();
        Minecraft mc = Minecraft.getInstance();
        String currentDim = mc.level != null ? mc.level.dimension().identifier().toString() : "";
        List<Waypoint> all = WaypointStore.allInDimension(currentDim);
        int cx = this.width / 2;
        int[] layout = layout();
        int listTop = layout[1] + 57;
        int maxRows = Math.min(MAX_ROWS, Math.max(1, (layout[3] - 92) / ROW_HEIGHT));
        int rowW = Math.min(CONTENT_W, this.width - 52);
        int left = cx - rowW / 2;
        int right = cx + rowW / 2;
        // Walks the visible rows with the same offsets drawRow uses, skipping rows the pointer is
        // not over before testing the three buttons.
        for (int i = 0; i + scrollOffset < all.size() && i < maxRows; i++) {
            int y = listTop + i * ROW_HEIGHT;
            if (mouseY < y || mouseY >= y + ROW_HEIGHT - 3 || mouseX < left || mouseX > right) {
                continue;
            }

            Waypoint w = all.get(i + scrollOffset);
            int btnY = y + 3;
            int bx = right - 8 - BTN_W;
            if (inside(mouseX, mouseY, bx, btnY, BTN_W, BTN_H)) {
                // Delete asks for confirmation first; nothing is removed on this click.
                openDeleteConfirmation(mc, w);
                return true;
            }
            bx -= BTN_W + BTN_GAP;
            if (inside(mouseX, mouseY, bx, btnY, BTN_W, BTN_H)) {
                // The hidden flag is flipped on the waypoint object itself and then passed to
                // WaypointStore.update.
                w.hidden(!w.hidden());
                WaypointStore.update(w);
                return true;
            }
            bx -= BTN_W + BTN_GAP;
            if (inside(mouseX, mouseY, bx, btnY, BTN_W, BTN_H)) {
                // The editor gets update as its save callback and remove as its delete callback.
                mc.gui.setScreen(new WaypointEditScreen(w, WaypointStore::update, WaypointStore::remove));
                return true;
            }
        }

        // Clicks outside any row button fall through so the New and Done widgets still receive
        // them.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        Minecraft mc = Minecraft.getInstance();
        String currentDim = mc.level != null ? mc.level.dimension().identifier().toString() : "";
        List<Waypoint> all = WaypointStore.allInDimension(currentDim);
        int[] layout = layout();
        int maxRows = Math.min(MAX_ROWS, Math.max(1, (layout[3] - 92) / ROW_HEIGHT));
        int maxScroll = Math.max(0, all.size() - maxRows);
        if (scrollY > 0 && scrollOffset > 0) {
            scrollOffset--;
        } else if (scrollY < 0 && scrollOffset < maxScroll) {
            scrollOffset++;
        }
        return true;
    }

    /**
     * This screen is passed as the parent, and WaypointStore.remove runs only through the confirm
     * callback.
     */
    private void openDeleteConfirmation(Minecraft mc, Waypoint w) {
        mc.gui.setScreen(new ConfirmScreen(
                this,
                Component.translatable("waypointsmod.delete_confirm_title"),
                Component.translatable("waypointsmod.delete_confirm_message", w.name()),
                () -> WaypointStore.remove(w),
                "waypointsmod.confirm_delete_button",
                "waypointsmod.cancel_button"));
    }

    /**
     * Half-open rectangle test: the right and bottom edges are excluded.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Drops the namespace, splits on underscores and capitalises each word, skipping empty pieces:
     * "minecraft:the_nether" becomes "The Nether".
     */
    private static String prettyDimension(String dim) {
        if (dim == null || dim.isEmpty()) return "-";
        String path = dim.contains(":") ? dim.substring(dim.indexOf(':') + 1) : dim;
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
