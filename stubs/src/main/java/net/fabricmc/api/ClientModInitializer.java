// Stand-in for the Fabric loader's client entrypoint type (the loader is a host program no
// reachable registry serves). The host stand-in, standin.MinecraftClientHost, calls it.
package net.fabricmc.api;

public interface ClientModInitializer {

    void onInitializeClient();
}
