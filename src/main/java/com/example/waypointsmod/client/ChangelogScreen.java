/*
 * Draws a fixed-size panel with the mod version and three translated sections (added, changed,
 * fixed) above a Done button. The Done button and every other close path go through onClose, which
 * runs the onDismiss callback at most once and then restores the parent screen.
 */
package com.example.waypointsmod.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * One-time notice shown from the main menu when the mod version changes.
 */
public final class ChangelogScreen extends Screen {
    private static final int PANEL_W = 330;
    private static final int PANEL_H = 176;
    private static final int PANEL_BG = 0xEA0D1016;
    private static final int PANEL_BORDER = 0x883A4451;
    private static final int ACCENT = 0xFF8F54FF;
    private static final int TEXT = 0xFFECEFF4;
    private static final int MUTED = 0xFF9BA3AE;

    private final Screen parent;
    private final String version;
    private final Runnable onDismiss;
    private boolean dismissed;

    public ChangelogScreen(Screen parent, String version, Runnable onDismiss) {
        super(Component.translatable("waypointsmod.changelog_title"));
        this.parent = parent;
        this.version = version;
        this.onDismiss = onDismiss;
    }

    @Override
    protected void init() {
        int cx = width / 2;
        // The button top is the panel top plus 148; with a screen height of 240, top = 120 − 88 =
        // 32, so the button spans y 180 to 200.
        int top = height / 2 - PANEL_H / 2;
        addRenderableWidget(Button.builder(Component.translatable("waypointsmod.changelog_done"), button -> dismiss())
            .bounds(cx - 48, top + PANEL_H - 28, 96, 20)
            .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        int left = width / 2 - PANEL_W / 2;
        int top = height / 2 - PANEL_H / 2;
        // Shadow: a translucent rectangle offset 2 px right and 3 px down, drawn first so the
        // panel covers most of it.
        gg.fill(left + 2, top + 3, left + PANEL_W + 2, top + PANEL_H + 3, 0x55000000);
        gg.fill(left, top, left + PANEL_W, top + PANEL_H, PANEL_BG);
        gg.outline(left, top, PANEL_W, PANEL_H, PANEL_BORDER);
        gg.fill(left, top, left + 4, top + PANEL_H, ACCENT);
        gg.fill(left + 14, top + 36, left + PANEL_W - 14, top + 37, 0x55384450);

        gg.centeredText(font, title, width / 2, top + 13, TEXT);
        gg.centeredText(font, Component.translatable("waypointsmod.changelog_version", version), width / 2, top + 25, MUTED);

        // Sections step 38 px from top + 43; each uses 12 px for its heading plus 10 px per item,
        // so the last one ends near top + 141, above the button at top + 148.
        int x = left + 24;
        int y = top + 43;
        drawSection(gg, x, y, "waypointsmod.changelog_added", new String[] {
            "waypointsmod.changelog_added_1",
            "waypointsmod.changelog_added_2",
        });
        y += 38;
        drawSection(gg, x, y, "waypointsmod.changelog_changed", new String[] {
            "waypointsmod.changelog_changed_1",
            "waypointsmod.changelog_changed_2",
        });
        y += 38;
        drawSection(gg, x, y, "waypointsmod.changelog_fixed", new String[] {
            "waypointsmod.changelog_fixed_1",
        });
        // Called last so the Done button is drawn on top of the panel.
        super.extractRenderState(gg, mouseX, mouseY, partialTick);
    }

    private void drawSection(GuiGraphicsExtractor gg, int x, int y, String titleKey, String[] itemKeys) {
        gg.text(font, Component.translatable(titleKey), x, y, 0xFFFFD166, false);
        int itemY = y + 12;
        for (String itemKey : itemKeys) {
            gg.text(font, "- " + Component.translatable(itemKey).getString(), x + 8, itemY, MUTED, false);
            itemY += 10;
        }
    }

    /**
     * Delegates to onClose so the button and Escape share the same path.
     */
    private void dismiss() {
        onClose();
    }

    @Override
    public void onClose() {
        // The flag makes onDismiss, which records the shown version, run only once per screen
        // instance.
        if (!dismissed) {
            dismissed = true;
            onDismiss.run();
        }
        // minecraft is null until the screen has been initialised; only then can the parent be
        // restored.
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
