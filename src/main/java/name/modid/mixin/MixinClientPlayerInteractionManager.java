/*
 * Short-circuits class_636's method_41934 at its start. When CartOptimizerClient.enabled is set,
 * the hand holds a class_1808 item and the local player's block state is in tag
 * class_3481.field_15463, the call returns class_1269.field_5812 at once and the original body
 * never runs.
 */
package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1808;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_636.class)
public class MixinClientPlayerInteractionManager {
    @Inject(method = "method_41934", at = @At("HEAD"), cancellable = true)
    private void intercept(class_746 player, class_1268 hand, class_3965 hit, CallbackInfoReturnable<class_1269> cir) {
        if (!CartOptimizerClient.enabled) return;
        class_310 client = class_310.method_1551();
        if (client == null) return;
        class_1799 stack = player.method_5998(hand);
        // Any other item, including an empty stack, leaves the original method untouched.
        if (!(stack.method_7909() instanceof class_1808)) return;
        // The tag test uses client.field_1724 and its method_55667 state, not the player argument
        // or the hit result.
        if (client.field_1724.method_55667().method_26164(class_3481.field_15463)) {
            cir.setReturnValue(class_1269.field_5812);
        }
    }
}
