// Stand-in for Fabric API's HudElementRegistry: keeps the attached elements, in order, for the host to
// draw every frame. The stand-in game has no vanilla HUD elements, so the anchor only names the place.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier anchor, Identifier id, HudElement element) {
        ELEMENTS.add(element);
    }

    /** Host side: the elements to draw, in order. */
    public static List<HudElement> elements() {
        return ELEMENTS;
    }
}
