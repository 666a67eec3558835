/*
 * Drives each feature of the mod through the test game the way a player would: item use, key
 * presses, client ticks, received packets and particle spawns. The mod, its config, its metrics
 * and the static enabled flag are the single ones built at launch and shared by every test. Tests
 * therefore read counts before an action and compare them after it, and they put back any setting
 * they change in a finally block.
 */
package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1701;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2664;
import net.minecraft.class_2846;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** One test a job, through the game's own flows, with the mod as its launcher loaded it. */
class CartOptimizerJobsTest {
    /**
     * This is a shared singleton, so its counters carry over from earlier tests.
     */
    private final CartOptimizerClient mod = CartOptimizerClient.getInstance();
    private final CartOptimizerClient.CartMetrics metrics = mod.getMetrics();
    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * session.
     */
    private final class_310 client = Main.newSession();
    /**
     * The sent list of this connection records the packets that actually left.
     */
    private final class_2535 connection = client.method_1562().connection;

    private class_1269 useItem() {
        return client.interactionManager.method_2896(client.field_1724, class_1268.field_5808, (class_3965) client.field_1765);
    }

    private int itemsInHand() {
        return client.field_1724.method_6047().getCount();
    }

    @Test
    void configIsWrittenWhenMissingAndKeepsDefaultsForOmittedKeys() throws Exception {
        // The file must already exist after launch; deleting it shows that load writes it back
        // with the defaults.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cartoptimizer.json");
        assertTrue(Files.exists(file));
        Files.delete(file);
        assertEquals(5, CartOptimizerClient.Config.load().packetBatchSize);
        assertTrue(Files.readString(file).contains("\"packetBatchSize\": 5"));

        // A file that names one key keeps the defaults for the others, here 50 for
        // packetBatchDelayMs, and load leaves the file's text as it was instead of filling in the
        // missing keys.
        Files.writeString(file, "{\"packetBatchSize\": 7}");
        CartOptimizerClient.Config partial = CartOptimizerClient.Config.load();
        assertEquals(7, partial.packetBatchSize);
        assertEquals(50, partial.packetBatchDelayMs);
        assertEquals("{\"packetBatchSize\": 7}", Files.readString(file));
    }

    @Test
    void toggleKeyFlipsEnabledAndEveryHookPassesThroughWhileDisabled() {
        try {
            // A press of O is acted on in the following client tick.
            class_304.onKeyPressed(GLFW.GLFW_KEY_O);
            client.tick();
            assertFalse(mod.isEnabled());
            // While disabled, the packet leaves at once and the count stays at 4; the enabled path
            // takes an item at once and leaves 3, as the minecart test shows.
            useItem();
            assertEquals(1, connection.sent.size());
            assertEquals(4, itemsInHand());

            class_304.onKeyPressed(GLFW.GLFW_KEY_O);
            client.tick();
            assertTrue(mod.isEnabled());
            // Each toggle shows one action bar message, in the order of the toggles.
            assertEquals(List.of("Cart Optimizer: §cDisabled", "Cart Optimizer: §aEnabled"), client.field_1724.actionBar);
        } finally {
            // The flag is static and shared by all tests, so it is set back even when an assertion
            // fails.
            CartOptimizerClient.enabled = true;
        }
    }

    @Test
    void placementPacketIsQueuedAndLeavesOnTheTimedFlush() throws Exception {
        Main.run(client, 1);
        int attempts = metrics.getPlacementAttempts(), sent = metrics.getPacketsSent();
        useItem();
        // Right after the use, nothing has left: the placement packet sits in the queue, yet the
        // attempt is already counted.
        assertEquals(List.of(), connection.sent);
        assertEquals(attempts + 1, metrics.getPlacementAttempts());

        Main.run(client, 1);
        // The next run of the game loop reaches the timed flush and sends exactly that one packet.
        assertEquals(1, connection.sent.size());
        assertEquals(sent + 1, metrics.getPacketsSent());

        // A class_2846 sent directly goes out at once, so it is not a packet the optimizer picks
        // for queueing.
        connection.method_10743(new class_2846());
        assertEquals(2, connection.sent.size());
    }

    @Test
    void usingAMinecartOnARailTakesTheItemAtOnceUnlessTheItemUseIsCutShort() {
        // With the mod enabled, use on the rail succeeds and takes one item at once, from 4 to 3.
        assertEquals(class_1269.field_5812, useItem());
        assertEquals(3, itemsInHand());

        // In creative mode the count stays at 3.
        client.field_1724.creative = true;
        useItem();
        assertEquals(3, itemsInHand());

        client.field_1724.creative = false;
        // With the player standing at the rail block's centre, use still succeeds but no item is
        // taken.
        client.field_1724.method_5808(Main.RAIL.x + 0.5, Main.RAIL.y, Main.RAIL.z + 0.5, 0, 0);
        assertEquals(class_1269.field_5812, useItem());
        assertEquals(3, itemsInHand());
    }

    @Test
    void spawnedCartConfirmsThePredictedPlacementOnTheClientThread() {
        int before = mod.getPlacementPredictor().getSuccessfulPlacements();
        useItem();
        client.method_1562().receive(Main.cartSpawnPacket());
        // Receiving the spawn packet confirms nothing by itself; the confirmation is counted only
        // once the client thread runs its pending tasks.
        assertEquals(before, mod.getPlacementPredictor().getSuccessfulPlacements());
        client.runTasks();
        assertEquals(before + 1, mod.getPlacementPredictor().getSuccessfulPlacements());

        try {
            // With prediction off, a cart that spawns after a use confirms nothing, and the shared
            // config is restored afterwards.
            mod.getConfig().enablePlacementPrediction = false;
            useItem();
            Main.spawnCart(client);
            assertEquals(before + 1, mod.getPlacementPredictor().getSuccessfulPlacements());
        } finally {
            mod.getConfig().enablePlacementPrediction = true;
        }
    }

    @Test
    void cartExplosionAndExplosionPacketAreEachCountedOnTheClientThread() throws Exception {
        class_1701 cart = Main.spawnCart(client);
        int before = metrics.getExplosions();
        cart.prime(1);
        // After prime(1) and three runs, the cart is removed and exactly one explosion is counted
        // for it.
        Main.run(client, 3);
        assertFalse(cart.method_5805());
        assertEquals(before + 1, metrics.getExplosions());

        int active = mod.getExplosionOptimizer().getActiveExplosionCount();
        // The explosion packet at (0, 64, 9) with power 4 changes nothing when it is received; it
        // is counted, for a total of two, only after the game loop runs the client thread's tasks.
        client.method_1562().receive(new class_2664(new class_243(0, 64, 9), 4, class_2398.field_11236));
        assertEquals(active, mod.getExplosionOptimizer().getActiveExplosionCount());
        Main.run(client, 3);
        assertEquals(before + 2, metrics.getExplosions());
    }

    @Test
    void explosionParticlesBeyondSixteenBlocksAreDroppedOthersPass() {
        // For field_11221, z 10 is kept and z 17 is dropped; the class_2400 particle at z 17 is
        // kept, so the distance cut does not apply to that type.
        client.particleManager.method_3056(class_2398.field_11221, 0, 64, 10, 0, 0, 0);
        client.particleManager.method_3056(class_2398.field_11221, 0, 64, 17, 0, 0, 0);
        client.particleManager.method_3056(new class_2400(), 0, 64, 17, 0, 0, 0);
        assertEquals(List.of(10.0, 17.0), client.particleManager.particles.stream().map(particle -> particle.z()).toList());
    }

    @Test
    void cartUnmovedForElevenTicksTurnsStaticAndRunsOneTickInFive() {
        class_1701 cart = Main.spawnCart(client);
        int statics = mod.getEntityBatcher().getStaticCartCount();
        // Ten unmoved ticks are not enough; the eleventh makes the cart static.
        for (int i = 0; i < 10; i++) client.tick();
        assertEquals(statics, mod.getEntityBatcher().getStaticCartCount());
        client.tick();
        assertEquals(statics + 1, mod.getEntityBatcher().getStaticCartCount());

        int age = cart.age;
        // Once the cart is static, five client ticks raise its age by one, so it runs one tick in
        // five.
        for (int i = 0; i < 5; i++) client.tick();
        assertEquals(age + 1, cart.age);
    }

    @Test
    void metricsCountPerSecondAndReset() throws Exception {
        CartOptimizerClient.CartMetrics fresh = new CartOptimizerClient.CartMetrics();
        fresh.recordPacketSent();
        fresh.recordPacketSent();
        fresh.recordExplosion();
        // After two sends and one explosion, a tick reports 2 packets and 1 explosion per second.
        fresh.tick();
        assertEquals(2, fresh.getAvgPacketsPerSecond());
        assertEquals(1, fresh.getAvgExplosionsPerSecond());
        // Once more than a second has passed, the next tick reports zero for both averages; only
        // reset clears the running totals.
        Thread.sleep(1001);
        fresh.tick();
        assertEquals(0, fresh.getAvgPacketsPerSecond());
        assertEquals(0, fresh.getAvgExplosionsPerSecond());
        fresh.reset();
        assertEquals(0, fresh.getPacketsSent() + fresh.getExplosions());
    }
}
