/*
 * Hooks the end of two class_638 entity-adding methods so that each class_1701 added to the client
 * world, while the mod is enabled, is passed to the placement predictor's onEntitySpawned. Both
 * injectors use the same guard sequence. They fetch the shared CartOptimizerClient instance and
 * bail out if it is missing or disabled. They then skip any entity that is not a class_1701, or
 * any case where no predictor exists.
 */
package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_1297;
import net.minecraft.class_1701;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public abstract class MixinClientWorld {
    /**
     * TAIL means the predictor sees the cart only after the original method has finished adding
     * it.
     */
    @Inject(method = "method_53875", at = @At("TAIL"))
    private void onAddEntity(class_1297 entity, CallbackInfo ci) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;
        
        if (entity instanceof class_1701 tntCart) {
            // Notify the placement predictor about the new cart
            CartOptimizerClient.PlacementPredictor predictor = instance.getPlacementPredictor();
            if (predictor != null) {
                predictor.onEntitySpawned(tntCart);
                CartOptimizerClient.LOGGER.debug("TNT Minecart spawned at: {}, {}, {}", 
                    tntCart.method_23317(), tntCart.method_23318(), tntCart.method_23321());
            }
        }
    }

    /**
     * require = 0 lets the mixin apply even when no method named addEntityPrivate exists, in which
     * case this injector simply never runs.
     */
    @Inject(method = "addEntityPrivate", at = @At("TAIL"), require = 0)
    private void onAddEntityPrivate(int id, class_1297 entity, CallbackInfo ci) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;
        
        if (entity instanceof class_1701 tntCart) {
            // Also handle the private method version
            CartOptimizerClient.PlacementPredictor predictor = instance.getPlacementPredictor();
            if (predictor != null) {
                predictor.onEntitySpawned(tntCart);
            }
        }
    }
}
