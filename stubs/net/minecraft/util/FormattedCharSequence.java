// Stand-in for the game's FormattedCharSequence: one line of text as laid out by the Font.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
