package com.example.waypointsmod.client;

import java.util.List;

/**
 * 16-colour palette for waypoints.
 * Index 0 (white) is the default for new waypoints.
 * All colours are ARGB integers with full alpha.
 */
public final class WaypointColors {

  /**
   * rgb holds full ARGB with alpha 0xFF, compared by exact int value.
   */
  public record Entry(String name, int rgb) {}

  /** Ordered palette — white first so new waypoints default to white. */
  public static final List<Entry> PALETTE = List.of(
      new Entry("White",      0xFFFFFFFF),
      new Entry("Orange",     0xFFFFA500),
      new Entry("Magenta",    0xFFFF00FF),
      new Entry("Light Blue", 0xFF55FFFF),
      new Entry("Yellow",     0xFFFFFF00),
      new Entry("Lime",       0xFFBFFF00),
      new Entry("Pink",       0xFFFFB0C7),
      new Entry("Gray",       0xFF808080),
      new Entry("Light Gray", 0xFFC0C0C0),
      new Entry("Cyan",       0xFF00FFFF),
      new Entry("Purple",      0xFFAA00FF),
      new Entry("Blue",       0xFF5555FF),
      new Entry("Brown",      0xFF8B4513),
      new Entry("Green",      0xFF00AA00),
      new Entry("Red",        0xFFFF5555),
      new Entry("Black",      0xFF000000)
  );

  /** Returns the palette index whose RGB matches {@code rgb}, or 0 (white) if not found. */
  public static int indexOf(int rgb) {
    // Linear scan; the first match wins, and a custom colour not in the list maps to index 0.
    for (int i = 0; i < PALETTE.size(); i++) {
      if (PALETTE.get(i).rgb() == rgb) return i;
    }
    return 0;
  }

  private WaypointColors() {}
}
