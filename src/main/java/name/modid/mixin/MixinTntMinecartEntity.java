/*
 * Hooks two class_1701 methods at their start. The tick hook asks the entity batcher, for each
 * cart, whether to skip, and cancels the whole tick if so. The explode hook reports the cart's
 * current position and power to the explosion optimizer without changing the explosion. Both
 * return early while the shared instance is missing or disabled.
 */
package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_1282;
import net.minecraft.class_1701;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for TntMinecartEntity to intercept ticking and explosions
 * 
 * PERFORMANCE OPTIMIZATIONS:
 * - Skips tick() for carts the entity batcher reports as skippable
 * - Tracks explosion events for optimization decisions
 */
@Mixin(class_1701.class)
public abstract class MixinTntMinecartEntity {
    
    @Inject(method = "method_5773", at = @At("HEAD"), cancellable = true)
    private void onTick(CallbackInfo ci) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;
        
        CartOptimizerClient.EntityBatcher batcher = instance.getEntityBatcher();
        if (batcher == null) return;
        
        // The double cast is needed because the mixin class is not a class_1701 at compile time;
        // at runtime this is the cart itself.
        class_1701 self = (class_1701)(Object)this;
        
        // Check if this cart should skip its tick
        if (batcher.shouldSkipTick(self)) {
            // Cancelling at HEAD skips the entire original tick for this call; the batcher is
            // asked again on the next tick.
            ci.cancel();
            CartOptimizerClient.LOGGER.trace("Skipped tick for static cart: {}", self.method_5628());
        }
    }
    
    @Inject(method = "method_7576", at = @At("HEAD"))
    private void onExplode(class_1282 source, double power, CallbackInfo ci) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;
        
        class_1701 self = (class_1701)(Object)this;
        
        // Track this explosion for optimization
        CartOptimizerClient.ExplosionOptimizer explosionOptimizer = instance.getExplosionOptimizer();
        if (explosionOptimizer != null) {
            class_243 pos = new class_243(self.method_23317(), self.method_23318(), self.method_23321());
            // Power arrives as a double and is narrowed to float for the optimizer.
            explosionOptimizer.trackExplosion(pos, (float)power);
            CartOptimizerClient.LOGGER.debug("TNT Minecart exploding at {} with power {}", pos, power);
        }
    }
}
