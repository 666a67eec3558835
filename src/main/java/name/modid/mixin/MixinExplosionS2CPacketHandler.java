package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_243;
import net.minecraft.class_2664;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Additional event handler for explosion packets to ensure we catch
 * all TNT Minecart explosions from the server
 */
@Mixin(class_634.class)
public abstract class MixinExplosionS2CPacketHandler {
    
    /**
     * Every explosion packet is tracked, not only TNT cart ones. HEAD runs this before the
     * original handler. It acts only on the client thread: the handler is first entered on the
     * network thread, which just hands the packet to the client thread.
     */
    @Inject(method = "method_11124", at = @At("HEAD"))
    private void onExplosion(class_2664 packet, CallbackInfo ci) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;
        if (!class_310.method_1551().method_18854()) return;
        
        CartOptimizerClient.ExplosionOptimizer optimizer = instance.getExplosionOptimizer();
        if (optimizer != null) {
            // Track this explosion using the public method
            class_243 position = packet.comp_2883();
            // This value is passed as power, though the log line calls it radius.
            float power = packet.comp_4594();
            
            optimizer.trackExplosion(position, power);
            CartOptimizerClient.LOGGER.debug("Explosion packet received at: {} with radius: {}", position, power);
        }
    }
}
