package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Part of the launcher stand-in: defines, child first and through Mixin, every class of the
 * project's own class folders (the mod, its tests, the host stand-ins) bar the launcher's; the
 * parent gives the libraries and the launcher.
 */
final class TransformingClassLoader extends ClassLoader {
    private final IMixinTransformer transformer;

    TransformingClassLoader(IMixinTransformer transformer, ClassLoader parent) {
        super("game", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type != null) return type;
            URL url = getParent().getResource(name.replace('.', '/') + ".class");
            // Classes from jars go to the parent untransformed, whereas Fabric Loader's class
            // loader applies mixins to game and mod classes in jars too.
            if (url == null || !url.getProtocol().equals("file") || name.startsWith(getClass().getPackageName() + ".")) {
                return super.loadClass(name, resolve);
            }
            try (InputStream in = url.openStream()) {
                byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
