// Stand-in for Fabric API's ClientLifecycleEvents: fired by the host when the client has started and
// when it is stopping.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {
    public static final Event<Consumer<Minecraft>> CLIENT_STARTED = new Event<>();
    public static final Event<Consumer<Minecraft>> CLIENT_STOPPING = new Event<>();

    private ClientLifecycleEvents() {
    }
}
