/*
 * Draws a HUD marker each frame for every waypoint that WaypointStore.visibleInDimension returns
 * for the player's current dimension. Each waypoint's position is projected to the screen. If it
 * lands inside a slightly inset view area it gets a label with its name and distance. Otherwise it
 * gets a small arrow on the screen border, pointing toward it. Marker positions are eased per
 * waypoint id through the smoothed map, and entries for waypoints not drawn in a frame are
 * dropped, so a marker that reappears snaps to its target. register() must be called once to
 * attach the element after the vanilla misc overlays.
 */
package com.example.waypointsmod.client;

import com.example.waypointsmod.Waypoint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * Instances come only from register(), because the constructor is private; the smoothed map is the
 * only state kept between frames.
 */
public final class WaypointHudOverlay implements HudElement {
    private static final int LABEL_MIN_W = 50;
    private static final int LABEL_MAX_W = 170;
    private static final int LABEL_H = 16;
    private static final int MAX_NAME_CHARS = 10;
    private static final int ARROW_BOX = 13;
    private static final int ARROW_SIZE = 7;
    private static final int MARGIN = 10;
    /**
     * Inset from the clip-space edge, in NDC units: with 0.04, a point whose ndc.x or ndc.y is
     * beyond ±0.96 counts as off-screen and is shown as an arrow.
     */
    private static final double ON_SCREEN_NDC_MARGIN = 0.04;
    /**
     * Lower bound on the cosine between the look vector and the direction to the waypoint; 0.08 is
     * about 85.4°, so anything at or beyond that angle, including everything behind, is not drawn
     * at all.
     */
    private static final double MIN_FRONT_DOT = 0.08;
    /**
     * Fraction of the remaining gap closed per frame: a marker moving from x=100 to a target of
     * 200 goes to 136, then 159.04, and so on.
     */
    private static final float POSITION_LERP = 0.36f;

    private static final int LABEL_BG = 0x9610151B;
    private static final int LABEL_BORDER = 0x88424B57;
    private static final int SHADOW = 0x50000000;
    private static final int NAME_RGB = 0xFFF2F4F7;
    private static final int DIST_RGB = 0xFFB9C0C9;
    private static final int ARROW_BG = 0x8410151B;
    private static final int ARROW_BORDER = 0x99424B57;

    /**
     * Last drawn top-left corner per waypoint id, shared by label and arrow mode so switching
     * between them eases instead of jumping.
     */
    private final Map<UUID, SmoothPoint> smoothed = new HashMap<>();

    private WaypointHudOverlay() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MISC_OVERLAYS,
                Identifier.fromNamespaceAndPath("waypointsmod", "waypoint_hud"),
                new WaypointHudOverlay());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while any screen is open, which includes the waypoint list and edit
        // screens.
        if (mc.player == null || mc.level == null || mc.gui == null || mc.gui.screen() != null) {
            return;
        }
        GameRenderer renderer = mc.gameRenderer;
        if (renderer == null) {
            return;
        }

        int screenW = gg.guiWidth();
        int screenH = gg.guiHeight();
        if (screenW <= 0 || screenH <= 0) {
            return;
        }

        float partial = deltaTracker.getGameTimeDeltaPartialTick(true);
        Vec3 playerPos = mc.player.getEyePosition(partial);
        String currentDim = mc.level.dimension().identifier().toString();
        Set<UUID> visibleThisFrame = new HashSet<>();
        // idx counts every waypoint in the loop, including ones that end up not drawn; it only
        // feeds the arrow stagger.
        int idx = 0;
        for (Waypoint w : WaypointStore.visibleInDimension(currentDim)) {
            if (drawWaypoint(gg, mc, renderer, w, playerPos, screenW, screenH, idx++)) {
                visibleThisFrame.add(w.id());
            }
        }
        // Dropping ids not drawn this frame means a waypoint that goes behind the camera restarts
        // from its exact target next time.
        smoothed.keySet().removeIf(id -> !visibleThisFrame.contains(id));
    }

    /**
     * Returns true only when a label or arrow was drawn, which is what keeps the waypoint's
     * smoothing entry alive.
     */
    private boolean drawWaypoint(GuiGraphicsExtractor gg, Minecraft mc, GameRenderer renderer, Waypoint w, Vec3 playerPos, int screenW, int screenH, int idx) {
        double dx = w.x() - playerPos.x;
        double dy = w.y() - playerPos.y;
        double dz = w.z() - playerPos.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A waypoint at the eye position has no direction, and the division by dist below would
        // blow up.
        if (dist < 0.0001) {
            return false;
        }

        Vec3 look = lookVector(mc.player.getYRot(), mc.player.getXRot());
        // Dividing by dist turns the dot product into the cosine of the angle between the view
        // direction and the waypoint.
        double frontDot = (dx * look.x + dy * look.y + dz * look.z) / dist;
        if (frontDot <= MIN_FRONT_DOT) {
            return false;
        }

        Vec3 ndc;
        // A failed projection is treated like an undrawable point rather than aborting the whole
        // overlay.
        try {
            ndc = renderer.projectPointToScreen(new Vec3(w.x(), w.y(), w.z()));
        } catch (Exception ignored) {
            return false;
        }
        if (ndc == null || !Double.isFinite(ndc.x) || !Double.isFinite(ndc.y)) {
            return false;
        }

        // Maps NDC [-1,1] to GUI pixels, flipping y because NDC y grows upward: on a 320×240 GUI,
        // ndc (0,0) → (160,120) and ndc.y=1 → y 0.
        double screenX = (ndc.x * 0.5 + 0.5) * screenW;
        double screenY = (1.0 - (ndc.y * 0.5 + 0.5)) * screenH;
        boolean onScreen = ndc.x >= -1.0 + ON_SCREEN_NDC_MARGIN
                && ndc.x <= 1.0 - ON_SCREEN_NDC_MARGIN
                && ndc.y >= -1.0 + ON_SCREEN_NDC_MARGIN
                && ndc.y <= 1.0 - ON_SCREEN_NDC_MARGIN;

        if (onScreen) {
            int labelW = labelWidth(mc, w, dist);
            // Smoothing is applied to the centred target before clamping, so the final clamp keeps
            // the label at least MARGIN pixels inside the screen wherever the eased point is.
            SmoothPoint point = smooth(w.id(), screenX - labelW / 2.0, screenY - LABEL_H / 2.0);
            int left = clamp(Math.round(point.x), MARGIN, screenW - MARGIN - labelW);
            int top = clamp(Math.round(point.y), MARGIN, screenH - MARGIN - LABEL_H);
            drawLabel(gg, mc, w, left, top, labelW, dist);
            return true;
        }

        // Offset of the projected point from the screen centre; its direction decides where on the
        // border the arrow goes.
        double rx = screenX - screenW / 2.0;
        double ry = screenY - screenH / 2.0;
        if (Math.abs(rx) < 0.000001 && Math.abs(ry) < 0.000001) {
            return false;
        }

        // Direction follows the dominant axis; an exact tie between |rx| and |ry| picks UP or
        // DOWN.
        ArrowDir dir = Math.abs(rx) > Math.abs(ry)
                ? (rx > 0.0 ? ArrowDir.RIGHT : ArrowDir.LEFT)
                : (ry > 0.0 ? ArrowDir.DOWN : ArrowDir.UP);
        // Half extents of the rectangle the arrow centre may occupy, so the 13 px box stays MARGIN
        // px from every edge.
        double halfW = screenW / 2.0 - MARGIN - ARROW_BOX / 2.0;
        double halfH = screenH / 2.0 - MARGIN - ARROW_BOX / 2.0;
        // Scales the offset so it hits whichever edge comes first: on 320×240, halfW=143.5 and
        // halfH=103.5; for rx=300, ry=100, 300·103.5 > 100·143.5, so scale=143.5/300≈0.478 and the
        // arrow centre sits at (303.5, 167.8).
        double scale = Math.abs(rx) * halfH > Math.abs(ry) * halfW
                ? halfW / Math.max(0.000001, Math.abs(rx))
                : halfH / Math.max(0.000001, Math.abs(ry));
        double norm = Math.sqrt(rx * rx + ry * ry);
        // Pushes arrows outward along their direction by 0, 3, 6 or 9 px by idx, so arrows for
        // nearby waypoints overlap less; the clamp below can still pull them back.
        double stagger = (idx % 4) * 3.0;
        double arrowX = screenW / 2.0 + rx * scale + rx / norm * stagger;
        double arrowY = screenH / 2.0 + ry * scale + ry / norm * stagger;
        SmoothPoint point = smooth(w.id(), arrowX - ARROW_BOX / 2.0, arrowY - ARROW_BOX / 2.0);
        int left = clamp(Math.round(point.x), MARGIN, screenW - MARGIN - ARROW_BOX);
        int top = clamp(Math.round(point.y), MARGIN, screenH - MARGIN - ARROW_BOX);
        drawArrowOnly(gg, left, top, dir, w.color());
        return true;
    }

    /**
     * The first time an id is seen, the point snaps straight to the target; later calls move the
     * stored point in place by POSITION_LERP.
     */
    private SmoothPoint smooth(UUID id, double targetX, double targetY) {
        SmoothPoint point = smoothed.get(id);
        if (point == null) {
            point = new SmoothPoint((float) targetX, (float) targetY);
            smoothed.put(id, point);
            return point;
        }
        point.x = lerp(point.x, (float) targetX, POSITION_LERP);
        point.y = lerp(point.y, (float) targetY, POSITION_LERP);
        return point;
    }

    /**
     * Width is name plus distance text plus 30 px padding, kept within 50..170; the distance
     * string must be formatted the same way as in drawLabel or the right-aligned text will not
     * fit.
     */
    private static int labelWidth(Minecraft mc, Waypoint w, double dist) {
        String distance = String.format("%,.0fb", dist);
        int wanted = mc.font.width(displayName(w.name())) + mc.font.width(distance) + 30;
        return clamp(wanted, LABEL_MIN_W, LABEL_MAX_W);
    }

    /**
     * Draw order matters: shadow (offset 1 px), background, 2 px accent strip, outline, colour
     * dot, then name at left+12 and distance right-aligned 5 px from the right edge.
     */
    private void drawLabel(GuiGraphicsExtractor gg, Minecraft mc, Waypoint w, int left, int top, int width, double dist) {
        int color = opaque(w.color());
        String distance = String.format("%,.0fb", dist);
        int distanceW = mc.font.width(distance);
        int textX = left + 12;
        gg.fill(left + 1, top + 1, left + width + 1, top + LABEL_H + 1, SHADOW);
        gg.fill(left, top, left + width, top + LABEL_H, LABEL_BG);
        gg.fill(left, top, left + 2, top + LABEL_H, colorWithAlpha(color, 232));
        gg.outline(left, top, width, LABEL_H, LABEL_BORDER);
        drawDot(gg, left + 7, top + 8, color);
        String name = displayName(w.name());
        gg.text(mc.font, name, textX, top + 4, NAME_RGB, true);
        gg.text(mc.font, distance, left + width - distanceW - 5, top + 4, DIST_RGB, true);
    }

    /**
     * The waypoint colour is forced opaque, and the 7 px triangle is inset 3 px into the 13 px
     * box, centring it.
     */
    private void drawArrowOnly(GuiGraphicsExtractor gg, int left, int top, ArrowDir dir, int color) {
        color = opaque(color);
        gg.fill(left + 1, top + 1, left + ARROW_BOX + 1, top + ARROW_BOX + 1, SHADOW);
        gg.fill(left, top, left + ARROW_BOX, top + ARROW_BOX, ARROW_BG);
        gg.outline(left, top, ARROW_BOX, ARROW_BOX, ARROW_BORDER);
        drawArrow(gg, left + 3, top + 3, dir, color);
    }

    /**
     * Three nested squares of 7, 5 and 3 px centred on (cx, cy): dark rim, waypoint colour, light
     * core.
     */
    private void drawDot(GuiGraphicsExtractor gg, int cx, int cy, int color) {
        gg.fill(cx - 3, cy - 3, cx + 4, cy + 4, 0x88000000);
        gg.fill(cx - 2, cy - 2, cx + 3, cy + 3, color);
        gg.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xDDFFFFFF);
    }

    /**
     * Each row or column of the triangle is 1 to 7 px long, split width/2 before and (width+1)/2
     * after the centre: width 4 covers cx-2..cx+2 and width 5 covers cx-2..cx+3.
     */
    private void drawArrow(GuiGraphicsExtractor gg, int x, int y, ArrowDir dir, int color) {
        int cx = x + ARROW_SIZE / 2;
        int cy = y + ARROW_SIZE / 2;
        switch (dir) {
            case UP -> {
                for (int row = 0; row < ARROW_SIZE; row++) {
                    int width = row + 1;
                    gg.fill(cx - width / 2, y + row, cx + (width + 1) / 2, y + row + 1, color);
                }
            }
            case DOWN -> {
                for (int row = 0; row < ARROW_SIZE; row++) {
                    int width = ARROW_SIZE - row;
                    gg.fill(cx - width / 2, y + row, cx + (width + 1) / 2, y + row + 1, color);
                }
            }
            case LEFT -> {
                for (int col = 0; col < ARROW_SIZE; col++) {
                    int height = col + 1;
                    gg.fill(x + col, cy - height / 2, x + col + 1, cy + (height + 1) / 2, color);
                }
            }
            case RIGHT -> {
                for (int col = 0; col < ARROW_SIZE; col++) {
                    int height = ARROW_SIZE - col;
                    gg.fill(x + col, cy - height / 2, x + col + 1, cy + (height + 1) / 2, color);
                }
            }
        }
    }

    /**
     * Uses Minecraft's angle convention: yaw 0 faces +Z, yaw 90 gives x=-1, and positive pitch
     * looks down, hence -sin(pitch).
     */
    private static Vec3 lookVector(float yawDeg, float pitchDeg) {
        double yaw = Math.toRadians(yawDeg);
        double pitch = Math.toRadians(pitchDeg);
        double cosPitch = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    private static String readableName(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.isEmpty() ? "Waypoint" : trimmed;
    }

    /**
     * Names longer than 10 characters are cut and get "...": "Diamond Cave Base" becomes "Diamond
     * Ca...".
     */
    private static String displayName(String name) {
        String readable = readableName(name);
        if (readable.length() <= MAX_NAME_CHARS) {
            return readable;
        }
        return readable.substring(0, MAX_NAME_CHARS) + "...";
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float lerp(float from, float to, float amount) {
        return from + (to - from) * amount;
    }

    /**
     * Replaces whatever alpha the stored colour has with full opacity, keeping the RGB bits.
     */
    private static int opaque(int color) {
        return 0xFF000000 | (color & 0x00FFFFFF);
    }

    private static int colorWithAlpha(int color, int alpha) {
        return ((alpha & 0xFF) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Mutable so smooth() can update the stored point in place without another map write.
     */
    private static final class SmoothPoint {
        private float x;
        private float y;

        private SmoothPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private enum ArrowDir {
        UP, DOWN, LEFT, RIGHT
    }
}
