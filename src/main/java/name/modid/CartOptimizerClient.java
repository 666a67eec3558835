/*
 * Client-side logic in which one end-of-client-tick callback drives five components, gated by a
 * static enabled flag that a registered key toggles. Config.load supplies a single Config object
 * that the four optimizers keep and read live, so changes to its public fields apply on their next
 * use. PacketOptimizer holds send actions in a queue and runs them in priority order when the
 * queue fills or a time delay passes. PlacementPredictor, ExplosionOptimizer and EntityBatcher
 * track positions, explosions and class_1701 entities with millisecond timestamps, and CartMetrics
 * counts what the others report through getInstance. Methods such as queuePacket,
 * optimizeParticleCount and shouldRenderCart are not called within this class, and any path
 * reaching getInstance needs onInitializeClient to have run first.
 */
package name.modid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1701;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1808;
import net.minecraft.class_2241;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2680;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_2885;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_640;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cartoptimizer Client-side Initializer
 * 
 * Handles client-side networking optimization for TNTcart synchronization.
 * Implements packet batching, placement prediction, and explosion lag reduction
 * to provide a smoother client-server sync experience.
 */
public class CartOptimizerClient implements ClientModInitializer {
    /**
     * Logger used by every class here, including Config's load and save error reports.
     */
    public static final String MOD_ID = "cartoptimizer";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    /**
     * Set by onInitializeClient and null before it, so nested-class code that calls
     * getInstance().getMetrics() must not run earlier.
     */
    private static CartOptimizerClient instance;
    
    // Core systems
    private PacketOptimizer packetOptimizer;
    private PlacementPredictor placementPredictor;
    private ExplosionOptimizer explosionOptimizer;
    private EntityBatcher entityBatcher;
    private CartMetrics metrics;
    
    // Configuration
    private Config config;
    
    // Keybindings
    private class_304 toggleKey;
    
    // Performance tracking
    public static boolean ShouldCull = false;
    /**
     * Static and read through isEnabled; when false the tick callback skips every component, but
     * anything already queued stays queued until it is re-enabled.
     */
    public static boolean enabled = true;
    
    @Override
    public void onInitializeClient() {
        // Order matters: config must exist before the component constructors receive it
        // (ExplosionOptimizer copies maxExplosionParticles at construction), and events are
        // registered last because the tick callback dereferences every component.
        instance = this;
        LOGGER.info("Initializing Cart Optimizer Client");
		
        // Load configuration
        config = Config.load();
		
        // Initialize optimizers
        packetOptimizer = new PacketOptimizer(config);
        placementPredictor = new PlacementPredictor(config);
        explosionOptimizer = new ExplosionOptimizer(config);
        entityBatcher = new EntityBatcher(config);
        metrics = new CartMetrics();
		
        // Register keybindings
        registerKeybindings();
		
        // Register event handlers
        registerEvents();
		
        LOGGER.info("Cart Optimizer Client initialized successfully");
    }
	
    private void registerKeybindings() {
        // Binds the toggle to GLFW_KEY_O through the platform helper; the returned binding is
        // polled in the tick callback.
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.cartoptimizer.toggle",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_O,
            class_304.class_11900.field_62556
        ));
    }
	
    private void registerEvents() {
        // Tick events for timing-based optimizations
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // With no player, neither the toggle nor any component runs this tick.
            if (client.field_1724 == null) return;
			
            // Handle toggle key
            while (toggleKey.method_1436()) {
                enabled = !enabled;
                LOGGER.info("Cart Optimizer: {}", enabled ? "Enabled" : "Disabled");
                // Shows the new state to the player with the second argument true; the § codes
                // color the text.
                client.field_1724.method_7353(
                    class_2561.method_43470("Cart Optimizer: " + (enabled ? "§aEnabled" : "§cDisabled")),
                    true
                );
            }
			
            // Fixed order each tick: flush packets, refresh predictions, drain explosions, scan
            // carts, then roll the metric windows, so metrics already include packets flushed
            // earlier in this same tick.
            if (enabled) {
                // Process batched packets
                packetOptimizer.tick();
				
                // Update placement predictions
                placementPredictor.tick(client);
				
                // Process explosion queue
                explosionOptimizer.processPendingExplosions();
				
                // Update entity batches
                entityBatcher.tick(client);
				
                // Track performance metrics
                metrics.tick();
            }
        });
    }
	
    public static CartOptimizerClient getInstance() {
        return instance;
    }
	
    public PacketOptimizer getPacketOptimizer() {
        return packetOptimizer;
    }
	
    public PlacementPredictor getPlacementPredictor() {
        return placementPredictor;
    }
	
    public ExplosionOptimizer getExplosionOptimizer() {
        return explosionOptimizer;
    }
	
    public EntityBatcher getEntityBatcher() {
        return entityBatcher;
    }
	
    public CartMetrics getMetrics() {
        return metrics;
    }
	
    public Config getConfig() {
        return config;
    }
	
    public boolean isEnabled() {
        return enabled;
    }
	
    // ==================== PACKET OPTIMIZER ====================
	
    /**
	 * Batches and priorities packets to reduce network traffic
	 * while maintaining responsiveness for critical actions like TNT placement.
	 */
    public static class PacketOptimizer {
        /**
         * Shared Config instance, read on every call rather than copied.
         */
        private final Config config;
        /**
         * Concurrent queue, so offers and the drain in flushPacketBatch can overlap without extra
         * locking.
         */
        private final Queue<QueuedPacket> packetQueue = new ConcurrentLinkedQueue<>();
        private final Map<Class<?>, Long> lastPacketTime = new ConcurrentHashMap<>();
        /**
         * Start of the current timed window; set at construction so the first timed flush waits a
         * full delay.
         */
        private long lastBatchFlush = System.currentTimeMillis();
		
        // Packet priorities (higher = more important)
        private static final Map<Class<?>, Integer> PACKET_PRIORITIES = new HashMap<>();
		
        static {
            // Critical packets - highest priority
            PACKET_PRIORITIES.put(class_2885.class, 10);
            // Unlisted classes get 1 in queuePacket, so these four outrank everything else; the
            // lookup is by exact class.
            PACKET_PRIORITIES.put(class_2846.class, 9);
			
            // Movement packets - can be batched
            PACKET_PRIORITIES.put(class_2828.class_2830.class, 5);
            PACKET_PRIORITIES.put(class_2828.class_2829.class, 5);
        }
		
        public PacketOptimizer(Config config) {
            this.config = config;
        }
		
        public void tick() {
            // With the default 50 ms delay at 20 ticks per second this flushes about every tick;
            // the window restarts from now, not from the previous deadline, so a late tick pushes
            // later flushes back.
            long now = System.currentTimeMillis();
			
            // Flush batched packets periodically
            if (config.enablePacketBatching && now - lastBatchFlush >= config.packetBatchDelayMs) {
                flushPacketBatch();
                lastBatchFlush = now;
            }
        }
		
        /**
		 * Determines if a packet should be optimized based on its type
		 */
        public boolean shouldOptimizePacket(class_2596<?> packet) {
            // When disabled, nothing counts as optimizable.
            if (!CartOptimizerClient.getInstance().isEnabled()) return false;
			
            // Only optimize specific packet types
            if (packet instanceof class_2885 interactPacket) {
                // Check if it's about TNT Cart placement
                return isCartRelatedInteraction(interactPacket);
            }
			
            // Any other packet class is left alone.
            return false;
        }
		
        /**
		 * Queues a packet for batched sending
		 */
        public void queuePacket(class_2596<?> packet, Runnable sendAction) {
            // With batching off the send runs at once on the caller's thread and no metric is
            // recorded.
            if (!config.enablePacketBatching) {
                sendAction.run();
                return;
            }
			
            // Priority comes from the exact runtime class, so a subclass of a listed class falls
            // back to 1.
            int priority = PACKET_PRIORITIES.getOrDefault(packet.getClass(), 1);
			
            packetQueue.offer(new QueuedPacket(packet, sendAction, priority, System.currentTimeMillis()));
			
            // Check if we should flush immediately
            if (packetQueue.size() >= config.packetBatchSize) {
                // Checked after the offer: with packetBatchSize 5 the fifth queued packet triggers
                // an immediate flush; a size of 0 or 1 flushes on every call.
                flushPacketBatch();
            }
        }
		
        private void flushPacketBatch() {
            if (packetQueue.isEmpty()) return;
			
            // Drains everything into a local list first; packets offered while the loop runs can
            // still join this batch.
            List<QueuedPacket> batch = new ArrayList<>();
            QueuedPacket qp;
			
            // Collect all queued packets
            while ((qp = packetQueue.poll()) != null) {
                batch.add(qp);
            }
			
            // Sort by priority (highest first) if priority is enabled
            if (config.enablePacketPriority) {
                // Descending priority: a 10 queued after two 5s goes first; List.sort is stable,
                // so equal priorities keep their queue order.
                batch.sort((a, b) -> Integer.compare(b.priority, a.priority));
            }
			
            // Send all packets
            for (QueuedPacket queued : batch) {
                // Each action runs in turn and is counted once; an exception from one stops the
                // rest of this batch, whose entries are already off the queue.
                queued.sendAction.run();
                CartOptimizerClient.getInstance().getMetrics().recordPacketSent();
            }
        }
		
        private boolean isCartRelatedInteraction(class_2885 packet) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 == null) return false;
			
            // Reads the stack in the hand that the packet's method_12546 names, as held now by the
            // current player.
            class_1799 stack = client.field_1724.method_5998(packet.method_12546());
            if (stack.method_7960()) return false;
			
            class_1792 item = stack.method_7909();
            // True for either of two item constants or for any class_1808 item.
            return item == class_1802.field_8069 || 
                   item == class_1802.field_8045 || 
                   item instanceof class_1808;
        }
		
        /**
		 * Calculates optimal send timing based on server tick rate
		 */
        public long getOptimalSendDelay() {
            class_310 client = class_310.method_1551();
            // Returns 0 when method_1562 or the player is null.
            if (client.method_1562() == null || client.field_1724 == null) return 0;
			
            class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
            // Falls back to 50 ms when no list entry exists for this player.
            int ping = entry != null ? entry.method_2959() : 50;
			
            // Estimate server tick timing
            long serverTickMs = 50; // 20 TPS = 50ms per tick
            // The phase comes from the local clock modulo 50 ms, not from any server signal.
            long timeSinceLastTick = System.currentTimeMillis() % serverTickMs;
			
            // Calculate delay to minimize latency
            return Math.max(0, serverTickMs - timeSinceLastTick - (ping / 2));
        }
		
        private record QueuedPacket(class_2596<?> packet, Runnable sendAction, int priority, long queueTime) {}
    }
	
    // ==================== PLACEMENT PREDICTOR ====================
	
    /**
	 * Predicts TNT Cart placement locations and handles visual feedback
	 * to reduce perceived latency.
	 */
    public static class PlacementPredictor {
        private final Config config;
        /**
         * Keyed by the position passed to onPlacementAttempt; removing entries while
         * onEntitySpawned iterates is allowed because concurrent map iterators do not throw
         * ConcurrentModificationException.
         */
        private final Map<class_243, PredictedPlacement> predictions = new ConcurrentHashMap<>();
        /**
         * Plain list touched by tick and onEntitySpawned; entries last about 500 ms.
         */
        private final List<ConfirmedPlacement> confirmedPlacements = new ArrayList<>();
		
        /**
         * Recomputed every tick by updatePreviewPosition; both are null when nothing valid is
         * targeted.
         */
        private class_243 currentPreviewPos = null;
        private class_2338 currentPreviewBlock = null;
        private long lastPlacementTime = 0;
        private int successfulPlacements = 0;
        private int failedPlacements = 0;
		
        /**
         * PENDING until a nearby entity confirms it; expiry in tick counts only PENDING entries as
         * failures.
         */
        private enum PredictionState { PENDING, CONFIRMED, FAILED }
		
        private static class PredictedPlacement {
            final class_243 position;
            final long timestamp;
            PredictionState state;
			
            PredictedPlacement(class_243 position, long timestamp, PredictionState state) {
                this.position = position;
                this.timestamp = timestamp;
                this.state = state;
            }
        }
		
        private record ConfirmedPlacement(class_243 position, long confirmTime) {}
		
        public PlacementPredictor(Config config) {
            this.config = config;
        }
		
        public void tick(class_310 client) {
            // Returns when prediction is off or there is no player, so expiry pauses too.
            if (!config.enablePlacementPrediction || client.field_1724 == null) return;
			
            updatePreviewPosition(client);
			
            // Clean up old predictions
            long now = System.currentTimeMillis();
            predictions.entrySet().removeIf(e -> {
                // Entries live 5000 ms; any still PENDING at expiry add one to failedPlacements,
                // while confirmed ones were already removed by onEntitySpawned.
                boolean expired = now - e.getValue().timestamp > 5000;
                if (expired && e.getValue().state == PredictionState.PENDING) {
                    failedPlacements++;
                }
                return expired;
            });
			
            // Clean up confirmed placements after a short delay
            confirmedPlacements.removeIf(p -> now - p.confirmTime > 500);
        }
		
        private void updatePreviewPosition(class_310 client) {
            class_746 player = client.field_1724;
            class_1799 mainHand = player.method_6047();
            class_1799 offHand = player.method_6079();
			
            // Checks both hands for the same item constant; which hand holds it does not change
            // the preview.
            boolean holdingTntCart = mainHand.method_31574(class_1802.field_8069) || offHand.method_31574(class_1802.field_8069);
			
            // Not holding it clears the preview each tick.
            if (!holdingTntCart) {
                currentPreviewPos = null;
                currentPreviewBlock = null;
                return;
            }
			
            // Get the block the player is looking at
            class_239 hitResult = client.field_1765;
            // Needs both a class_3965 instance and the field_1332 result type; anything else
            // clears the preview.
            if (hitResult instanceof class_3965 blockHit && hitResult.method_17783() == class_239.class_240.field_1332) {
                class_2338 blockPos = blockHit.method_17777();
                class_2680 blockState = client.field_1687.method_8320(blockPos);
				
                // A class_2241 target keeps the preview on that block, raised 0.0625 on y, instead
                // of using the neighbour.
                if (blockState.method_26204() instanceof class_2241) {
                    // Slightly elevate if looking at a rail
                    currentPreviewPos = class_243.method_24955(blockPos).method_1031(0, 0.0625, 0);
                    currentPreviewBlock = blockPos;
                } else {
                    // Normal block - place on the hit side
                    class_2338 placePos = blockHit.method_17777().method_10093(blockHit.method_17780());
                    currentPreviewPos = class_243.method_24955(placePos);
                    currentPreviewBlock = placePos;
                }
            } else {
                currentPreviewPos = null;
                currentPreviewBlock = null;
            }
        }
		
        /**
		 * Records a placement attempt for tracking
		 */
        public void onPlacementAttempt(class_243 position) {
            // Ignored when prediction is off, so no PENDING entry and no later failure count.
            if (!config.enablePlacementPrediction) return;
			
            // A repeat attempt under the same key replaces the entry and restarts its 5000 ms
            // lifetime.
            predictions.put(position, new PredictedPlacement(position, System.currentTimeMillis(), PredictionState.PENDING));
            lastPlacementTime = System.currentTimeMillis();
			
        }
		
        /**
		 * Confirms a placement when server acknowledges it
		 */
        public void onEntitySpawned(class_1701 entity) {
            // Confirms at most one prediction, the first found within squared distance 4.0 (2
            // blocks); map order is unspecified, so with several in range the winner is arbitrary.
            // Runs even with prediction disabled, against whatever entries remain.
            class_243 pos = new class_243(entity.method_23317(), entity.method_23318(), entity.method_23321());
            
            // Look for a matching prediction
            for (var entry : predictions.entrySet()) {
                if (entry.getKey().method_1025(pos) < 4.0) {
                    entry.getValue().state = PredictionState.CONFIRMED;
                    confirmedPlacements.add(new ConfirmedPlacement(pos, System.currentTimeMillis()));
                    // Safe to remove mid-iteration on this map, and the break ends the loop right
                    // after.
                    predictions.remove(entry.getKey());
                    successfulPlacements++;
                    break;
                }
            }
        }
		
        /**
		 * Predicts where a cart will be after a certain number of ticks
		 */
        public class_243 predictCartPosition(class_1701 cart, int ticks) {
            // Steps tick by tick: position moves by velocity, then x and z velocity scale by 0.95
            // and y velocity loses 0.04 before a 0.98 drag. With velocity (1, 0, 0) over 2 ticks,
            // x gains 1 then 0.95 for 1.95, and y drops 0.0392 in tick two. Zero or negative ticks
            // return the current position.
            class_243 pos = new class_243(cart.method_23317(), cart.method_23318(), cart.method_23321());
            class_243 velocity = cart.method_18798();
			
            // Simple physics prediction
            double friction = 0.95;
            double x = pos.field_1352, y = pos.field_1351, z = pos.field_1350;
            double vx = velocity.field_1352, vy = velocity.field_1351, vz = velocity.field_1350;
			
            for (int i = 0; i < ticks; i++) {
                x += vx;
                y += vy;
                z += vz;
				
                vx *= friction;
                vy = (vy - 0.04) * 0.98;
                vz *= friction;
            }
			
            return new class_243(x, y, z);
        }
		
        public int getSuccessfulPlacements() { return successfulPlacements; }
    }
	
    // ==================== EXPLOSION OPTIMIZER ====================
	
    /**
	 * Reduces TNT explosion lag through batching and particle optimization.
	 * Helps prevent FPS drops during rapid TNT placement.
	 */
    public static class ExplosionOptimizer {
        private final Config config;
        /**
         * Recent explosions for sound scaling and overload counting; entries older than 2000 ms
         * are pruned only inside trackExplosion.
         */
        private final Queue<TrackedExplosion> activeExplosions = new ConcurrentLinkedQueue<>();
        /**
         * Explosions waiting out their 50 ms merge window; a plain list used by trackExplosion and
         * the tick-driven processPendingExplosions.
         */
        private final List<PendingExplosion> pendingExplosions = new ArrayList<>();
		
        /**
         * Particles still allowed in the current one-second window; starts full from the config.
         */
        private int particleBudget;
        private long lastBudgetReset = System.currentTimeMillis();
        private long lastExplosionBatch = 0;
		
        private record TrackedExplosion(class_243 position, float power, long timestamp) {}
		
        private static class PendingExplosion {
            class_243 position;
            float power;
            long timestamp;
            /**
             * Number of explosions folded into this entry, itself included.
             */
            int count = 1;
			
            PendingExplosion(class_243 position, float power, long timestamp) {
                this.position = position;
                this.power = power;
                this.timestamp = timestamp;
            }
        }
		
        public ExplosionOptimizer(Config config) {
            this.config = config;
            this.particleBudget = config.maxExplosionParticles;
        }
		
        /**
		 * Calculates an optimized particle count for explosions
		 */
        public int optimizeParticleCount(class_243 position, int originalCount) {
            // With optimization off the count passes through and the budget is untouched.
            if (!config.enableExplosionOptimization) return originalCount;
			
            long now = System.currentTimeMillis();
			
            // Reset budget every second
            if (now - lastBudgetReset > 1000) {
                // Refills only when a call comes more than 1000 ms after the last refill; there is
                // no timer.
                particleBudget = config.maxExplosionParticles;
                lastBudgetReset = now;
            }
			
            // Check distance from player
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
                class_243 playerPos = new class_243(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321());
                // Squared distance; the thresholds 256, 1024 and 4096 are 16, 32 and 64 squared.
                double distance = playerPos.method_1025(position);
				
                // Reduce particles for distant explosions (squared distances)
                if (distance > 256) {
                    // Cuts stack: at squared distance 5000, 100 becomes 50, then 12, then max(1,
                    // 1) = 1; at 2000 it becomes 50 then 12.
                    originalCount = (int) (originalCount * 0.5);
                }
                if (distance > 1024) {
                    originalCount = (int) (originalCount * 0.25);
                }
                if (distance > 4096) {
                    // Only this step keeps a floor of 1; the budget below can still return 0.
                    originalCount = Math.max(1, originalCount / 10);
                }
            }
			
            // Apply budget limit
            int allowed = Math.min(originalCount, particleBudget);
            // Example: with budget 100, requests of 70 then 50 get 70 and 30, and later calls get
            // 0 until the next refill.
            particleBudget -= allowed;
			
            return allowed;
        }
		
        /**
		 * Tracks an explosion for batching and optimization
		 */
        public void trackExplosion(class_243 position, float power) {
            long now = System.currentTimeMillis();
			
            // Check if this explosion should be batched
            if (config.reduceExplosionLag) {
                // Merges into the first pending entry within squared distance 4.0 and under 50 ms
                // old; that entry keeps its position and timestamp, takes the larger power and
                // bumps count, and the merged explosion is not added to activeExplosions.
                for (PendingExplosion pending : pendingExplosions) {
                    if (pending.position.method_1025(position) < 4.0 && 
                        now - pending.timestamp < 50) {
                        // Batch with nearby explosion - combine power
                        pending.power = Math.max(pending.power, power);
                        pending.count++;
                        return;
                    }
                }
            }
			
            // Track new explosion
            pendingExplosions.add(new PendingExplosion(position, power, now));
            // A new explosion enters both lists: pending for the merge window, active for the 2000
            // ms window.
            activeExplosions.offer(new TrackedExplosion(position, power, now));
			
            // Clean up old explosions
            activeExplosions.removeIf(e -> now - e.timestamp > 2000);
			
            // Track metrics
            if (activeExplosions.size() > config.maxConcurrentExplosions) {
                // Counts one overload per tracked explosion while more than
                // maxConcurrentExplosions (default 10) are in the window.
                CartOptimizerClient.getInstance().getMetrics().recordExplosionOverload(activeExplosions.size());
            }
        }
		
        /**
		 * Processes pending explosions at optimal timing
		 */
        public void processPendingExplosions() {
            if (pendingExplosions.isEmpty()) return;
			
            long now = System.currentTimeMillis();
			
            // Runs at most once every 16 ms, whatever the tick rate.
            if (now - lastExplosionBatch < 16) return; // Process at most once per frame
			
            List<PendingExplosion> toProcess = new ArrayList<>();
			
            pendingExplosions.removeIf(e -> {
                // Only entries older than 50 ms, past their merge window, are taken; younger ones
                // wait for a later call.
                if (now - e.timestamp > 50) {
                    toProcess.add(e);
                    return true;
                }
                return false;
            });
			
            // Process each explosion with reduced effects if needed
            for (PendingExplosion exp : toProcess) {
                // Each processed entry counts once, however many explosions were merged into it.
                CartOptimizerClient.getInstance().getMetrics().recordExplosion();
            }
			
            lastExplosionBatch = now;
        }
		
        /**
		 * Gets a reduced sound volume when many explosions are active
		 */
        public float getExplosionSoundVolume(class_243 position, float originalVolume) {
            if (!config.enableExplosionOptimization) return originalVolume;
			
            // Lower volume if multiple explosions nearby
            if (activeExplosions.size() > 5) {
                float reduction = Math.min(0.5f, activeExplosions.size() * 0.05f);
                originalVolume *= (1 - reduction);
            }
			
            // The multiplier applies even with few explosions; only the disabled flag returns the
            // input unchanged.
            return originalVolume * config.explosionSoundVolumeMultiplier;
        }
		
        public int getActiveExplosionCount() { return activeExplosions.size(); }
    }
	
    // ==================== ENTITY BATCHER ====================
	
    /**
	 * Batches and optimizes entity updates for TNT Carts.
	 * Reduces client-side lag when many carts are present.
	 */
    public static class EntityBatcher {
        private final Config config;
        /**
         * Data per entity id, built by updateCartTracking; an entry goes once its id no longer
         * resolves to a class_1701.
         */
        private final Map<Integer, CartTrackingData> trackedCarts = new HashMap<>();
        /**
         * Ids still for more than 10 scans; a cart leaves the set on its next move.
         */
        private final Set<Integer> staticCarts = new HashSet<>();
        private final List<class_1701> updateQueue = new ArrayList<>();
        /**
         * Counts batcher ticks and drives the skip pattern in shouldSkipTick.
         */
        private int tickCounter = 0;
		
        private static class CartTrackingData {
            class_243 lastPosition;
            long lastUpdate;
            int staticTicks = 0;
            boolean shouldCull = false;
			
            CartTrackingData(class_243 position, long time) {
                this.lastPosition = position;
                this.lastUpdate = time;
            }
        }
		
        public EntityBatcher(Config config) {
            this.config = config;
        }
		
        public void tick(class_310 client) {
            // Needs world and player; ticks that return here do not advance tickCounter.
            if (!config.enableEntityBatching || client.field_1687 == null || client.field_1724 == null) return;
			
            tickCounter++;
			
            // Update cart tracking
            updateCartTracking(client);
			
            // Process batch updates
            processBatchUpdates(client);
        }
		
        private void updateCartTracking(class_310 client) {
            class_243 playerPos = new class_243(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321());
			
            // Scans every entity method_18112 returns, each tick, keeping only class_1701.
            for (class_1297 entity : client.field_1687.method_18112()) {
                if (!(entity instanceof class_1701 tntCart)) continue;
				
                int id = tntCart.method_5628();
                class_243 currentPos = new class_243(tntCart.method_23317(), tntCart.method_23318(), tntCart.method_23321());
                // First sight creates data at the current position, so the movement test below
                // counts that scan as still.
                CartTrackingData data = trackedCarts.computeIfAbsent(id, 
                    k -> new CartTrackingData(currentPos, System.currentTimeMillis()));
				
                // Check if cart has moved
                // Compared against the last position where movement was seen, not last tick's, so
                // slow creep adds up until it passes 0.001 and resets the count.
                if (data.lastPosition.method_1025(currentPos) < 0.001) {
                    // A cart becomes static on its 11th consecutive still scan, when staticTicks
                    // reaches 11.
                    data.staticTicks++;
                    if (data.staticTicks > 10) {
                        staticCarts.add(id);
                    }
                } else {
                    data.staticTicks = 0;
                    staticCarts.remove(id);
                    data.lastPosition = currentPos;
                }
				
                // Check if cart should be culled (too far away)
                double distance = playerPos.method_1025(currentPos);
                // Squares cartCullDistance to match the squared distance: 64 blocks gives 4096.
                data.shouldCull = config.cullDistantCarts && 
                    distance > (config.cartCullDistance * config.cartCullDistance);
				
                // The static ShouldCull is written for each cart, so after the loop it holds the
                // last scanned cart's value.
                ShouldCull = data.shouldCull;
            }
			
            // Clean up removed entities
            trackedCarts.entrySet().removeIf(e -> 
                client.field_1687.method_8469(e.getKey()) == null || 
                !(client.field_1687.method_8469(e.getKey()) instanceof class_1701)
            );
        }
		
        private void processBatchUpdates(class_310 client) {
            // Process queued updates in batches
            int processed = 0;
            int maxPerTick = 50;
			
            // Takes up to 50 entries from the front; only entries whose method_5805 is true count
            // toward that cap, so others are removed without using it.
            while (!updateQueue.isEmpty() && processed < maxPerTick) {
                class_1701 cart = updateQueue.remove(0);
                if (cart.method_5805()) {
                    processed++;
                }
            }
        }
		
        /**
		 * Checks if a cart should be skipped this tick
		 */
        public boolean shouldSkipTick(class_1701 cart) {
            if (!config.skipTicksForStaticCarts) return false;
			
            int id = cart.method_5628();
            // Non-static carts never skip. For static ones with staticCartSkipTicks 5, work runs
            // only when tickCounter is a multiple of 5, skipping 4 of 5; a value of 0 makes the
            // modulo throw ArithmeticException.
            if (!staticCarts.contains(id)) return false;
			
            // Skip based on tick counter
            return (tickCounter % config.staticCartSkipTicks) != 0;
        }
		
        /**
		 * Checks if a cart should be rendered (for culling)
		 */
        public boolean shouldRenderCart(class_1701 cart) {
            if (!config.cullDistantCarts) return true;
			
            CartTrackingData data = trackedCarts.get(cart.method_5628());
            // Untracked carts render; tracked ones follow shouldCull from the latest scan.
            return data == null || !data.shouldCull;
        }
		
        /**
		 * Gets a LOD level based on distance
		 */
        public int getLodLevel(class_1701 cart) {
            if (!config.reduceLodDistance) return 0;
			
            class_310 client = class_310.method_1551();
            // No player means full detail.
            if (client.field_1724 == null) return 0;
			
            class_243 playerPos = new class_243(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321());
            class_243 cartPos = new class_243(cart.method_23317(), cart.method_23318(), cart.method_23321());
			
            double distance = playerPos.method_1025(cartPos);
            // Squared start distance: 32 gives 1024. Level 1 is beyond 32 blocks; level 2 is
            // beyond 4 × 1024 squared, which is twice the distance, 64 blocks.
            float lodDist = config.lodStartDistance * config.lodStartDistance;
			
            if (distance > lodDist * 4) return 2; // Low detail
            if (distance > lodDist) return 1;    // Medium detail
            return 0;                             // High detail
        }
		
        public int getTrackedCartCount() { return trackedCarts.size(); }
        public int getStaticCartCount() { return staticCarts.size(); }
    }
	
    // ==================== METRICS ====================
	
    /**
	 * Tracks performance metrics for analysis and debugging
	 */
    public static class CartMetrics {
        private int packetsSent = 0;
        private int placementAttempts = 0;
        private int explosions = 0;
        private int explosionOverloads = 0;
		
        /**
         * Send times in milliseconds, oldest first; tick trims anything older than 1000 ms.
         */
        private final Deque<Long> packetTimestamps = new ArrayDeque<>();
        private final Deque<Long> explosionTimestamps = new ArrayDeque<>();
		
        private double avgPacketsPerSecond = 0;
        private double avgExplosionsPerSecond = 0;
		
        public void tick() {
            // Rolling one-second windows: the per-second values are counts of events in the last
            // 1000 ms, refreshed only when tick runs.
            long now = System.currentTimeMillis();
			
            // Clean old timestamps
            while (!packetTimestamps.isEmpty() && now - packetTimestamps.peekFirst() > 1000) {
                packetTimestamps.pollFirst();
            }
            while (!explosionTimestamps.isEmpty() && now - explosionTimestamps.peekFirst() > 1000) {
                explosionTimestamps.pollFirst();
            }
			
            // Update averages
            avgPacketsPerSecond = packetTimestamps.size();
            avgExplosionsPerSecond = explosionTimestamps.size();
        }
		
        public void recordPacketSent() {
            this.packetsSent++;
            packetTimestamps.addLast(System.currentTimeMillis());
        }
		
        public void recordPlacementAttempt() { this.placementAttempts++; }
        public void recordExplosion() { 
            this.explosions++; 
            explosionTimestamps.addLast(System.currentTimeMillis());
        }
        public void recordExplosionOverload(int count) { this.explosionOverloads++; }
		
        // Getters
        public int getPacketsSent() { return packetsSent; }
        public int getPlacementAttempts() { return placementAttempts; }
        public int getExplosions() { return explosions; }
        public int getExplosionOverloads() { return explosionOverloads; }
        public double getAvgPacketsPerSecond() { return avgPacketsPerSecond; }
        public double getAvgExplosionsPerSecond() { return avgExplosionsPerSecond; }
		
        /**
         * Clears counters and windows; the two averages keep their values until the next tick
         * recomputes them from the empty windows.
         */
        public void reset() {
            packetsSent = 0;
            placementAttempts = 0;
            explosions = 0;
            explosionOverloads = 0;
            packetTimestamps.clear();
            explosionTimestamps.clear();
        }
    }
	
    // ==================== CONFIGURATION ====================
	
    /**
	 * Configuration for all optimization features
	 */
    public static class Config {
        /**
         * Pretty-printed JSON with fields serialized by name, so renaming a field changes its file
         * key and older files fall back to the default for it.
         */
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
        /**
         * cartoptimizer.json in the loader's config directory, resolved once when Config is first
         * loaded.
         */
        private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("cartoptimizer.json");
		
        // Packet optimization
        public boolean enablePacketBatching = true;
        /**
         * Queue size that forces an immediate flush in queuePacket.
         */
        public int packetBatchSize = 5;
        /**
         * Minimum milliseconds between timed flushes in tick.
         */
        public int packetBatchDelayMs = 50;
        public boolean enablePacketPriority = true;
		
        // Placement prediction
        public boolean enablePlacementPrediction = true;
        public int predictionLookaheadTicks = 3;
		
        // Explosion optimization
        public boolean enableExplosionOptimization = true;
        /**
         * Particles allowed per one-second budget window in optimizeParticleCount.
         */
        public int maxExplosionParticles = 100;
        public boolean reduceExplosionLag = true;
        public float explosionSoundVolumeMultiplier = 0.8f;
        public int maxConcurrentExplosions = 10;
		
        // Entity batching
        public boolean enableEntityBatching = true;
        public boolean cullDistantCarts = true;
        /**
         * In blocks; squared before comparison.
         */
        public float cartCullDistance = 64.0f;
        public boolean skipTicksForStaticCarts = true;
        /**
         * Must be positive; shouldSkipTick takes the tick counter modulo this value.
         */
        public int staticCartSkipTicks = 5;
		
        // Rendering optimization
        public boolean optimizedCartRendering = true;
        public boolean reduceLodDistance = true;
        /**
         * In blocks; level 2 starts at twice this distance.
         */
        public float lodStartDistance = 32.0f;
		
        /**
         * An existing file is returned as parsed and not rewritten. Because Config has a no-arg
         * constructor, Gson keeps field defaults for keys the file omits. A missing, empty or
         * malformed file, or an IOException while reading, yields defaults that save then writes
         * back over the file.
         */
        public static Config load() {
            try {
                if (Files.exists(CONFIG_PATH)) {
                    String json = Files.readString(CONFIG_PATH);
                    Config config = GSON.fromJson(json, Config.class);
                    if (config != null) return config;
                }
            } catch (IOException | JsonParseException e) {
                LOGGER.error("Failed to load config", e);
            }
			
            Config config = new Config();
            config.save();
            return config;
        }
		
        public void save() {
            try {
                // Overwrites the whole file; on failure only a log line results and the in-memory
                // values stay in use.
                Files.writeString(CONFIG_PATH, GSON.toJson(this));
            } catch (IOException e) {
                LOGGER.error("Failed to save config", e);
            }
        }
    }
}
