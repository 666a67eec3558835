package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Stand-in for Minecraft's client (host, served by no registry here): a player in a world, ticked. */
public class class_310 {
    private static class_310 instance;
    public final class_638 field_1687;
    public final class_746 field_1724;
    /**
     * Set by hand here; nothing recomputes it from the player's aim.
     */
    public class_239 field_1765;
    public final class_702 particleManager = new class_702();
    private final class_634 networkHandler = new class_634(this);
    public final class_636 interactionManager = new class_636(networkHandler);
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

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

    /** True on the client thread, the one that made the client. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, as each frame begins. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** A frame: the queued tasks, then the world's entities, then the end-of-tick listeners. */
    public void tick() {
        runTasks();
        for (class_1297 entity : field_1687.method_18112()) entity.method_5773();
        // Only the end event fires here; the game also fires START_CLIENT_TICK first.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
