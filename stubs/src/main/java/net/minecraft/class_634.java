package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's client play network handler (host, served by no registry here). */
public class class_634 {
    private final class_310 client;
    public final class_2535 connection = new class_2535();
    public final Map<UUID, class_640> playerList = new HashMap<>();

    public class_634(class_310 client) {
        this.client = client;
    }

    public class_638 method_2890() {
        return client.field_1687;
    }

    public class_640 method_2871(UUID player) {
        return playerList.get(player);
    }

    public void sendPacket(class_2596<?> packet) {
        connection.method_10743(packet);
    }

    /** The server's packet as the connection reads it: handled first on the network thread, as in the game. */
    public void receive(class_2596<?> packet) {
        Thread network = new Thread(() -> {
            if (packet instanceof class_2604 spawn) method_11112(spawn);
            else if (packet instanceof class_2664 explosion) method_11124(explosion);
        }, "Network thread");
        network.start();
        try {
            network.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Off the client thread, a handler hands its packet to the client thread and stops, as the game's do. */
    private boolean onClientThread(Runnable handler) {
        if (client.method_18854()) return true;
        client.execute(handler);
        return false;
    }

    public void method_11112(class_2604 packet) {
        if (!onClientThread(() -> method_11112(packet))) return;
        class_1297 entity = packet.method_11169().create(method_2890());
        // The entity keeps its own id; the game's spawn packet carries the server's id, which the
        // handler assigns.
        entity.method_5808(packet.method_11175(), packet.method_11174(), packet.method_11176(), 0, 0);
        method_2890().method_53875(entity);
    }

    public void method_11124(class_2664 packet) {
        if (!onClientThread(() -> method_11124(packet))) return;
        class_243 center = packet.comp_2883();
        // Only one particle is added; the game's handler also plays the sound and applies
        // knockback.
        client.particleManager.method_3056(packet.particle(), center.field_1352, center.field_1351, center.field_1350, 1, 0, 0);
    }
}
