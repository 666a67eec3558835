/*
 * Replaces class_1808's method_7884 when the clicked block is in tag class_3481.field_15463 and
 * the mod is enabled. It removes one item from the held stack at once and returns
 * class_1269.field_5812, so the original body never runs on that path.
 */
package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1808;
import net.minecraft.class_1838;
import net.minecraft.class_3481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1808.class)
public class MixinMinecartItem {
    private CartOptimizerClient SlotLockManager;

    @Inject(method = "method_7884", at = @At("HEAD"), cancellable = true)
    private void onUseOnBlock(class_1838 ctx, CallbackInfoReturnable<class_1269> cir) {
        if (!ctx.method_8045().method_8608()) return;
        if (!ctx.method_8045().method_8320(ctx.method_8037()).method_26164(class_3481.field_15463)) return;

        if (!CartOptimizerClient.enabled) return;

        class_1657 player = ctx.method_8036();
        // A null player, or one for which method_68878 is true, keeps the original behavior and
        // leaves the stack untouched.
        if (player == null || player.method_68878()) return;

        class_1799 stack = player.method_5998(ctx.method_20287());
        if (stack.method_7960()) return;

        // Optimistic: Decrement client-side immediately
        stack.method_7934(1);

        // Because this is set at HEAD, the decrement above is the only effect of the call on this
        // path.
        cir.setReturnValue(class_1269.field_5812);
    }
}
