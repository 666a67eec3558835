/*
 * Checks the numeric rules behind the mod's features directly on its optimizers, batcher and
 * predictor. Most tests build their own instance over a private Config, so thresholds changed
 * there cannot leak into other tests. The particle limit, the send delay and the overload counter
 * go through the mod's shared singleton instead, and the shared config is put back in finally
 * blocks. Timing rules are tested with real sleeps and the wall clock.
 */
package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1701;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_2885;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on, each on its own instance of the mod's systems where it has one. */
class CartOptimizerRulesTest {
    private final CartOptimizerClient mod = CartOptimizerClient.getInstance();
    /**
     * Each test instance gets a fresh Config, so each test can change settings freely.
     */
    private final CartOptimizerClient.Config config = new CartOptimizerClient.Config();
    private final class_310 client = Main.newSession();

    private class_1701 cartAt(double x, double z) {
        class_1701 cart = Main.spawnCart(client);
        cart.method_5808(x, 64, z, 0, 0);
        return cart;
    }

    @Test
    void batchFlushesAtItsSizeByPriorityAndOnTheTimerInQueueOrder() throws Exception {
        config.packetBatchSize = 3;
        config.packetBatchDelayMs = 100;
        CartOptimizerClient.PacketOptimizer optimizer = new CartOptimizerClient.PacketOptimizer(config);
        List<class_2596<?>> sent = new ArrayList<>();
        class_2596<?> move = new class_2828.class_2830(), action = new class_2846(), interact = new class_2885(null, null);
        for (class_2596<?> packet : List.of(move, action)) optimizer.queuePacket(packet, () -> sent.add(packet));
        // Two queued packets and a tick before the 100 ms delay send nothing.
        optimizer.tick();
        assertEquals(List.of(), sent);
        // The third packet fills the batch of 3, which flushes at once with the highest priority
        // first: interact, action, move.
        optimizer.queuePacket(interact, () -> sent.add(interact));
        assertEquals(List.of(interact, action, move), sent);

        // With priority off, the timed flush after 100 ms keeps queue order: move, then interact.
        config.enablePacketPriority = false;
        for (class_2596<?> packet : List.of(move, interact)) optimizer.queuePacket(packet, () -> sent.add(packet));
        Thread.sleep(100);
        optimizer.tick();
        assertEquals(List.of(interact, action, move, move, interact), sent);

        // With batching off, a queued packet's callback runs at once, which makes six sends.
        config.enablePacketBatching = false;
        optimizer.queuePacket(action, () -> sent.add(action));
        assertEquals(6, sent.size());
    }

    @Test
    void explosionsMergeWithinTwoBlocksAndFiftyMillisecondsAndOverloadPastTheMaximum() throws Exception {
        config.maxConcurrentExplosions = 2;
        CartOptimizerClient.ExplosionOptimizer optimizer = new CartOptimizerClient.ExplosionOptimizer(config);
        int overloads = mod.getMetrics().getExplosionOverloads();
        // The explosions at x 0 and 1.9 merge, but the one at x 2 is exactly 2 away and does not,
        // so two are active and neither exceeds the maximum of 2.
        optimizer.trackExplosion(new class_243(0, 64, 0), 4);
        optimizer.trackExplosion(new class_243(1.9, 64, 0), 4);
        optimizer.trackExplosion(new class_243(2, 64, 0), 4);
        assertEquals(2, optimizer.getActiveExplosionCount());
        assertEquals(overloads, mod.getMetrics().getExplosionOverloads());

        Thread.sleep(50);
        // After 50 ms the same spot no longer merges, so it adds a third explosion past the
        // maximum and counts one overload; tracking still goes on past the maximum.
        optimizer.trackExplosion(new class_243(0, 64, 0), 4);
        assertEquals(3, optimizer.getActiveExplosionCount());
        assertEquals(overloads + 1, mod.getMetrics().getExplosionOverloads());
    }

    @Test
    void explosionSoundIsLoweredWhenMoreThanFiveAreActive() {
        CartOptimizerClient.ExplosionOptimizer optimizer = new CartOptimizerClient.ExplosionOptimizer(config);
        // The explosions are spaced 10 blocks apart so none merge; with five active the volume for
        // a base of 1 is 0.8, and with eight it is 0.48.
        for (int i = 0; i < 5; i++) optimizer.trackExplosion(new class_243(10 * i, 64, 0), 4);
        assertEquals(0.8f, optimizer.getExplosionSoundVolume(null, 1), 1e-6);
        for (int i = 5; i < 8; i++) optimizer.trackExplosion(new class_243(10 * i, 64, 0), 4);
        assertEquals(0.48f, optimizer.getExplosionSoundVolume(null, 1), 1e-6);
    }

    @Test
    void particleBudgetIsCutByDistanceAndPastTheLimitOnlyEveryThirdIsKept() {
        CartOptimizerClient.ExplosionOptimizer optimizer = new CartOptimizerClient.ExplosionOptimizer(config);
        // At 70 blocks, a request for 200 particles gets 2.
        assertEquals(2, optimizer.optimizeParticleCount(new class_243(0, 64, 70), 200));
        assertEquals(60, optimizer.optimizeParticleCount(new class_243(0, 64, 0), 60));
        // At the origin 60 is granted in full, but a second request for 60 gets only 38 and a
        // request for 1 gets 0, so each call is limited by what earlier calls took.
        assertEquals(38, optimizer.optimizeParticleCount(new class_243(0, 64, 0), 60));
        assertEquals(0, optimizer.optimizeParticleCount(new class_243(0, 64, 0), 1));

        try {
            mod.getConfig().enableExplosionOptimization = false;
            mod.getConfig().maxExplosionParticles = 3;
            // With optimization off and a limit of 3 on the shared config, the first three of nine
            // particles pass and after that only every third one, giving z 1, 2, 3, 6 and 9.
            for (int i = 1; i <= 9; i++) client.particleManager.method_3056(class_2398.field_11236, 0, 64, i, 0, 0, 0);
            assertEquals(List.of(1.0, 2.0, 3.0, 6.0, 9.0), client.particleManager.particles.stream().map(particle -> particle.z()).toList());
        } finally {
            mod.getConfig().enableExplosionOptimization = true;
            mod.getConfig().maxExplosionParticles = 100;
        }
    }

    @Test
    void distantCartsAreCulledAndLoseDetailWithDistance() {
        CartOptimizerClient.EntityBatcher batcher = new CartOptimizerClient.EntityBatcher(config);
        class_1701 near = cartAt(0.5, 32), middle = cartAt(0.5, 33), far = cartAt(0.5, 65);
        // After one tick the cart at z 33 is still rendered and the one at z 65 is culled; detail
        // levels 0, 1 and 2 put the level boundaries between z 32 and 33 and between 33 and 65.
        batcher.tick(client);
        assertTrue(batcher.shouldRenderCart(middle));
        assertFalse(batcher.shouldRenderCart(far));
        assertEquals(List.of(0, 1, 2), List.of(batcher.getLodLevel(near), batcher.getLodLevel(middle), batcher.getLodLevel(far)));
    }

    @Test
    void cartPositionIsExtrapolatedWithFrictionAndGravity() {
        class_1701 cart = cartAt(0, 0);
        cart.setVelocity(new class_243(1, 0, 0));
        CartOptimizerClient.PlacementPredictor predictor = new CartOptimizerClient.PlacementPredictor(config);
        // cartAt puts the cart at (0, 64, 0); two ticks from velocity (1, 0, 0) are expected to
        // reach x 1.95 and y 64 - 0.04 * 0.98.
        class_243 predicted = predictor.predictCartPosition(cart, 2);
        assertEquals(1.95, predicted.field_1352, 1e-9);
        assertEquals(64 - 0.04 * 0.98, predicted.field_1351, 1e-9);
        assertEquals(new class_243(0, 64, 0), predictor.predictCartPosition(cart, 0));
    }

    @Test
    void sendDelayAimsAtTheNextServerTickLessHalfThePing() {
        // The shared optimizer is used because the delay follows the ping in this session's player
        // list.
        CartOptimizerClient.PacketOptimizer optimizer = mod.getPacketOptimizer();
        for (int ping : new int[] {50, 40}) {
            long now, delay;
            // The loop retries until the clock reading did not change across the call, so now is
            // the millisecond the optimizer used. It also waits until now % 50 is under 25, which
            // keeps 50 - phase - ping / 2 above zero for both pings. For example, a phase of 10
            // gives 15 with ping 50 and 20 with ping 40.
            do {
                now = System.currentTimeMillis();
                delay = optimizer.getOptimalSendDelay();
            } while (now != System.currentTimeMillis() || now % 50 >= 25);
            assertEquals(Math.max(0, 50 - now % 50 - ping / 2), delay);
            // Before this entry is put, the expected ping is 50; the entry sets 40 for the second
            // pass.
            client.method_1562().playerList.put(client.field_1724.method_5667(), new class_640(40));
        }
    }
}
