package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint type (host, served by no registry here). */
public interface ClientModInitializer {
    void onInitializeClient();
}
