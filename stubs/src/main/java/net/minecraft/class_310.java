package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Stand-in for Minecraft's client (host, served by no registry here): a player in a world, ticked. */
public class class_310 {
    private static class_310 instance;
    public final class_638 field_1687;
    public final class_746 field_1724;
    public class_239 field_1765;
    public final class_702 particleManager = new class_702();
    private final class_634 networkHandler = new class_634(this);
    public final class_636 interactionManager = new class_636(networkHandler);

    /** Joins the world as the player. */
    public class_310(class_638 world, class_746 player) {
        instance = this;
        field_1687 = world;
        field_1724 = player;
        world.method_53875(player);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Ticks the world's entities, then the end-of-tick listeners. */
    public void tick() {
        for (class_1297 entity : field_1687.method_18112()) entity.method_5773();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
