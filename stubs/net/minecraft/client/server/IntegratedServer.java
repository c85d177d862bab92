// Stand-in for the game's integrated server: the singleplayer world it runs.
package net.minecraft.client.server;

public class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(String levelName) {
        this.worldData = new WorldData(levelName);
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public record WorldData(String getLevelName) {
    }
}
