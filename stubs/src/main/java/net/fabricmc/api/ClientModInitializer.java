// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint, run once when the client starts.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
