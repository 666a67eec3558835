package net.minecraft;

import java.util.ArrayList;

/** Stand-in for Minecraft's client world (host, served by no registry here). */
public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }

    /** A copy, so that a tick may add or remove entities. */
    public Iterable<class_1297> method_18112() {
        return new ArrayList<>(entities.values());
    }

    public void method_53875(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }
}
