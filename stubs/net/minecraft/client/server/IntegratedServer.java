// Stand-in for the game's integrated server: the singleplayer world it runs, its save folder and display name.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path worldDir;
    private final WorldData worldData;

    public IntegratedServer(Path worldDir, String levelName) {
        this.worldDir = worldDir;
        this.worldData = new WorldData(levelName);
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public record WorldData(String getLevelName) {
    }
}
