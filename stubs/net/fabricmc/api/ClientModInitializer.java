// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint the host calls after "main".
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
