// Stand-in for the game's ResourceKey: here only a dimension's key, named by its identifier.
package net.minecraft.resources;

/**
 * Unlike the game's key, holds no registry name.
 */
public record ResourceKey(Identifier identifier) {
}
