/*
 * Lets the entity batcher stop class_9992 from drawing a class_1701. A static block resolves the
 * field named entity on the render state class once, by reflection. The render hook reads that
 * field on each call; if it holds a class_1701 that shouldRenderCart rejects, the hook cancels the
 * call before anything is drawn. A failed lookup or read leaves rendering as it is. A second,
 * empty injector is declared for every render overload and has no effect.
 */
package name.modid.mixin;

import java.lang.reflect.Field;

import name.modid.CartOptimizerClient;

import net.minecraft.class_10045;
import net.minecraft.class_1701;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9992;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9992.class)
public abstract class MixinMinecartEntityRenderer {
    /**
     * Null when the lookup failed; the render hook then does nothing.
     */
    private static Field entityField;

    static {
        try {
            // Cache reflection lookup for performance
            entityField = class_10045.class.getDeclaredField("entity");
            // Opening access once here saves doing it on every per-frame get call.
            entityField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            entityField = null;
            CartOptimizerClient.LOGGER.error("Failed to cache MinecartEntityRenderState.entity field", e);
        }
    }

    /**
     * The full descriptor matches only the overload taking the render state, matrix stack, vertex
     * consumer provider and light; require = 0 keeps a missing match from failing startup.
     */
    @Inject(method = "render(Lnet/minecraft/client/render/entity/state/MinecartEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
        at = @At("HEAD"), cancellable = true, require = 0)
    private void onRenderState(class_10045 state, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        if (instance == null || !instance.isEnabled()) return;

        // Attempt to get the underlying entity from the state using cached Field
        if (entityField != null) {
            try {
                Object entityObj = entityField.get(state);
                if (entityObj instanceof class_1701 tntCart) {
                    CartOptimizerClient.EntityBatcher batcher = instance.getEntityBatcher();
                    if (batcher != null && !batcher.shouldRenderCart(tntCart)) {
                        ci.cancel();
                    }
                }
            } catch (IllegalAccessException e) {
                CartOptimizerClient.LOGGER.warn("Could not access MinecartEntityRenderState.entity field", e);
            }
        }
    }

    // Empty injector matching any render overload
    @Inject(method = "render*", at = @At("HEAD"), cancellable = true, require = 0)
    private void onRenderAny(CallbackInfo ci) {}
}
