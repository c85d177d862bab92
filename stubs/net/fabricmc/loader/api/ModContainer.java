// Stand-in for Fabric Loader's ModContainer: one mod, as its fabric.mod.json describes it.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    final JsonObject json;

    ModContainer(JsonObject json) {
        this.json = json;
    }

    public ModMetadata getMetadata() {
        return new ModMetadata(json);
    }
}
