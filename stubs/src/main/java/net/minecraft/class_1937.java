/*
 * Unset positions give one shared air state; the client flag is fixed at construction.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's world (host, served by no registry here): block states by position, entities by id. */
public class class_1937 {
    private static final class_2680 AIR = new class_2248().method_9564();
    private final boolean client;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    protected class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity.method_5628());
    }
}
