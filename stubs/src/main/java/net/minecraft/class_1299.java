package net.minecraft;

import java.util.function.BiFunction;

/** Stand-in for Minecraft's entity type (host, served by no registry here): creates its entities. */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1701> field_6053 = new class_1299<>(class_1701::new);
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(BiFunction<class_1299<T>, class_1937, T> factory) {
        this.factory = factory;
    }

    public T create(class_1937 world) {
        return factory.apply(this, world);
    }
}
