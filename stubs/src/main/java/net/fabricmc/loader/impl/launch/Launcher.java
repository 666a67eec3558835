package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader's launcher (host, served by no registry here). Reads fabric.mod.json
 * from the class path, has Mixin apply the mixin configs it names to every class that the
 * transforming loader defines, calls the entrypoints, then runs the game's main class.
 * Arguments: {@code --datagen} (call the fabric-datagen entrypoints and stop), or the game's main
 * class (by default a short example session).
 */
public final class Launcher {
    private static final Map<String, String> ENTRYPOINT_METHODS = Map.of("main", "onInitialize",
        "client", "onInitializeClient", "fabric-datagen", "onInitializeDataGenerator");
    static ClassLoader loader;

    public static void main(String[] args) throws Exception {
        boolean datagen = args.length > 0 && args[0].equals("--datagen");
        ClassLoader game = start(datagen);
        if (datagen) {
            System.out.println("Data generation done");
            return;
        }
        Thread.currentThread().setContextClassLoader(game);
        String main = args.length > 0 ? args[0] : "net.minecraft.client.main.Main";
        game.loadClass(main).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }

    /** Sets Mixin up and calls the entrypoints, once a JVM; returns the transforming loader. */
    public static synchronized ClassLoader start(boolean datagen) throws Exception {
        if (loader != null) return loader;
        ClassLoader parent = Launcher.class.getClassLoader();
        JsonObject mod;
        try (Reader in = new InputStreamReader(parent.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        LauncherMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        loader = new TransformingClassLoader(LauncherMixinService.createTransformer(), parent);

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String kind : datagen ? List.of("fabric-datagen") : List.of("main", "client")) {
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                Class<?> type = loader.loadClass(name.getAsString());
                Object entrypoint = type.getConstructor().newInstance();
                if (datagen) {
                    Class<?> generator = loader.loadClass("net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator");
                    // Each datagen entrypoint gets a fresh, empty generator, and nothing is
                    // generated or written afterwards, whereas Fabric API runs the registered
                    // providers and writes their output.
                    type.getMethod(ENTRYPOINT_METHODS.get(kind), generator)
                        .invoke(entrypoint, generator.getConstructor().newInstance());
                } else {
                    type.getMethod(ENTRYPOINT_METHODS.get(kind)).invoke(entrypoint);
                }
            }
        }
        return loader;
    }
}
