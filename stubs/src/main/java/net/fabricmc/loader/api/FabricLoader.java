package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Stand-in for Fabric Loader's API (host, served by no registry here). */
public interface FabricLoader {
    /** The game folder is the working directory, or the system property fabric.gameDir. */
    static FabricLoader getInstance() {
        // This makes a new instance on each call; Fabric Loader returns one shared instance.
        return () -> {
            try {
                return Files.createDirectories(Path.of(System.getProperty("fabric.gameDir", "")).resolve("config"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    Path getConfigDir();
}
