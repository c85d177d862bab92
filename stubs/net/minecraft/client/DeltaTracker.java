// Stand-in for the game's DeltaTracker: how far the frame lies between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    /** The stand-in game draws frames on whole ticks. */
    DeltaTracker ONE = runsNormally -> 1.0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
