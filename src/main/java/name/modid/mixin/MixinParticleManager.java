/*
 * Filters particles added through class_702's method_3056 while the mod is enabled. Particles of
 * six class_2398 types go first to the explosion optimizer, which may drop them. Survivors are
 * counted per manager in a window that resets after more than one second. Past
 * config.maxExplosionParticles, only every third one is kept. Dropping is done by cancelling with
 * a null return value.
 */
package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for ParticleManager to optimize explosion particles
 * 
 * OPTIMIZATION: Reduces particle effects for TNT Minecart explosions
 */
@Mixin(class_702.class)
public abstract class MixinParticleManager {
    
    /**
     * Explosion particles that passed the optimizer in the current window; ones the optimizer
     * dropped are not counted.
     */
    @Unique
    private int explosionParticleCounter = 0;
    
    @Unique
    private long lastCounterReset = 0;
    
    @Inject(method = "method_3056", at = @At("HEAD"), cancellable = true)
    private void onAddParticle(class_2394 effect, double x, double y, double z,
                               double velocityX, double velocityY, double velocityZ,
                               CallbackInfoReturnable<class_703> cir) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;
        
        // Check if this is an explosion particle
        if (isExplosionParticle(effect)) {
            CartOptimizerClient.ExplosionOptimizer optimizer = instance.getExplosionOptimizer();
            if (optimizer == null) return;
            
            // Reset counter every second
            long currentTime = System.currentTimeMillis();
            // More than 1000 ms must pass; the first call always resets, because lastCounterReset
            // starts at 0.
            if (currentTime - lastCounterReset > 1000) {
                explosionParticleCounter = 0;
                lastCounterReset = currentTime;
            }
            
            // Optimize particle count
            class_243 pos = new class_243(x, y, z);
            // A requested count of 1 is passed. A result of zero or less drops this particle, and
            // any positive result keeps just this one particle.
            int optimizedCount = optimizer.optimizeParticleCount(pos, 1);
            
            if (optimizedCount <= 0) {
                cir.setReturnValue(null);
                return;
            }
            
            explosionParticleCounter++;
            
            // Throttle if too many explosion particles
            CartOptimizerClient.Config config = instance.getConfig();
            // Example with a limit of 100: counts 1 to 100 all pass, then only counts divisible by
            // 3 (102, 105, ...) are kept, and skipped ones still raise the counter.
            if (explosionParticleCounter > config.maxExplosionParticles) {
                // Skip some particles to reduce load
                if (explosionParticleCounter % 3 != 0) {
                    cir.setReturnValue(null);
                }
            }
        }
    }
    
    /**
     * Check if the particle effect is related to explosions
     */
    @Unique
    private boolean isExplosionParticle(class_2394 effect) {
        return effect.method_10295() == class_2398.field_11236 ||
               effect.method_10295() == class_2398.field_11221 ||
               effect.method_10295() == class_2398.field_11251 ||
               effect.method_10295() == class_2398.field_11237 ||
               effect.method_10295() == class_2398.field_11240 ||
               effect.method_10295() == class_2398.field_11239;
    }
}
