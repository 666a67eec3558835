package net.minecraft.client.main;

import name.modid.CartOptimizerClient;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1701;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2241;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2604;
import net.minecraft.class_2664;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's main class (host, served by no registry here): plays one short example
 * session through the game's own flows, the server's packets included, and prints what the mod's
 * own systems report.
 */
public class Main {
    public static final class_2338 RAIL = new class_2338(0, 64, 3);

    /** A client in a world with a rail; its player holds four TNT minecarts and aims at the rail. */
    public static class_310 newSession() {
        class_638 world = new class_638();
        world.setBlockState(RAIL, new class_2241().method_9564());
        class_746 player = new class_746(world);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        player.setStackInHand(class_1268.field_5808, new class_1799(class_1802.field_8069, 4));
        class_310 client = new class_310(world, player);
        client.field_1765 = new class_3965(new class_243(RAIL.x + 0.5, RAIL.y + 0.125, RAIL.z + 0.5), class_2350.field_11036, RAIL);
        return client;
    }

    /** The server's spawn packet for a TNT minecart standing on the rail. */
    public static class_2604 cartSpawnPacket() {
        return new class_2604(class_1299.field_6053, RAIL.x + 0.5, RAIL.y + 0.0625, RAIL.z + 0.5);
    }

    /** The cart that the spawn packet adds, once the client thread has handled it. */
    public static class_1701 spawnCart(class_310 client) {
        client.method_1562().receive(cartSpawnPacket());
        client.runTasks();
        class_1701 newest = null;
        for (class_1297 entity : client.field_1687.method_18112()) if (entity instanceof class_1701 cart) newest = cart;
        return newest;
    }

    /** Client ticks at the game's pace, 20 a second. */
    public static void run(class_310 client, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Thread.sleep(50);
            client.tick();
        }
    }

    /**
     * Unlike the game's entry point, which reads launch options and starts the full client, this
     * ignores its arguments and plays one fixed session.
     */
    public static void main(String[] args) throws InterruptedException {
        class_310 client = newSession();
        class_746 player = client.field_1724;
        class_634 network = client.method_1562();
        CartOptimizerClient mod = CartOptimizerClient.getInstance();

        client.interactionManager.method_2896(player, class_1268.field_5808, (class_3965) client.field_1765);
        System.out.printf("Used a TNT minecart on the rail: %d left in hand, %d packets sent%n",
            player.method_6047().getCount(), network.connection.sent.size());
        run(client, 1);
        System.out.printf("After a tick: %d packets sent%n", network.connection.sent.size());

        class_1701 cart = spawnCart(client);
        run(client, 20);
        System.out.printf("The cart stood still for 20 ticks and ran %d of them; tracked carts %d, static %d%n",
            cart.age, mod.getEntityBatcher().getTrackedCartCount(), mod.getEntityBatcher().getStaticCartCount());

        cart.prime(2);
        while (cart.method_5805()) run(client, 1);
        network.receive(new class_2664(new class_243(cart.method_23317(), cart.method_23318(), cart.method_23321()), 4, class_2398.field_11236));
        client.runTasks();
        run(client, 2);
        System.out.printf("The cart exploded: %d explosion particles shown%n", client.particleManager.particles.size());

        for (int press = 0; press < 2; press++) {
            class_304.onKeyPressed(GLFW.GLFW_KEY_O);
            run(client, 1);
        }

        CartOptimizerClient.CartMetrics metrics = mod.getMetrics();
        System.out.printf("Packets sent by the batcher: %d%nPlacement attempts: %d%nSuccessful placements: %d%n"
                + "Explosions: %d%nAction bar: %s%n", metrics.getPacketsSent(), metrics.getPlacementAttempts(),
            mod.getPlacementPredictor().getSuccessfulPlacements(), metrics.getExplosions(), player.actionBar);
    }
}
