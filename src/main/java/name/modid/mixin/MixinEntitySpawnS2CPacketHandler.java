package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_1299;
import net.minecraft.class_1701;
import net.minecraft.class_2604;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Additional event handler for entity spawn packets to ensure we catch
 * all TNT Minecart spawns from the server
 */
@Mixin(class_634.class)
public abstract class MixinEntitySpawnS2CPacketHandler {
    
    /**
     * HEAD runs before the original handler, so the cart built below is not the one that handler
     * later adds. It acts only on the client thread: the handler is first entered on the network
     * thread, which just hands the packet to the client thread.
     */
    @Inject(method = "method_11112", at = @At("HEAD"))
    private void onEntitySpawn(class_2604 packet, CallbackInfo ci) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;
        if (!class_310.method_1551().method_18854()) return;
        
        // Check if this is a TNT Minecart spawn
        if (packet.method_11169() == class_1299.field_6053) {
            CartOptimizerClient.LOGGER.debug("TNT Minecart spawn packet received at: {}, {}, {}", 
                packet.method_11175(), packet.method_11174(), packet.method_11176());
            
            CartOptimizerClient.PlacementPredictor predictor = instance.getPlacementPredictor();
            if (predictor != null) {
                // The entity will be spawned via addEntity, but we can pre-analyze
                // the spawn position to determine if it's likely going on a rail
                class_638 world = ((class_634)(Object)this).method_2890();
                // With no world there is nothing to build a cart in, so analysis is skipped.
                if (world != null) {
                    // Create a temporary TNT minecart for analysis
                    class_1701 tempCart = new class_1701(class_1299.field_6053, world);
                    tempCart.method_5808(packet.method_11175(), packet.method_11174(), packet.method_11176(), 0.0F, 0.0F);
                    predictor.onEntitySpawned(tempCart);
                }
            }
        }
    }
}
