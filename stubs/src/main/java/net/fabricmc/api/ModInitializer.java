package net.fabricmc.api;

/** Stand-in for Fabric Loader's main entrypoint type (host, served by no registry here). */
public interface ModInitializer {
    void onInitialize();
}
