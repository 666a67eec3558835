/*
 * Holds back outgoing packets. At the start of every class_2535.method_10743 call, a packet that
 * the enabled mod's optimizer picks goes into the optimizer's queue with a callback that later
 * makes the real send, and the original call is cancelled. That callback re-enters the same
 * method, so SENDING_DIRECT lets the nested call skip the hook instead of queueing the packet a
 * second time. Queued class_2885 packets are counted and passed to the placement predictor when
 * they are queued, not when they finally leave.
 */
package name.modid.mixin;

import name.modid.CartOptimizerClient;

import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2885;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2535.class)
public abstract class MixinClientConnection {
    /**
     * Per-thread flag for sends made from the queued callback. It lets that nested method_10743
     * call go straight through, so the packet is not queued again.
     */
    @Unique private static final ThreadLocal<Boolean> SENDING_DIRECT = ThreadLocal.withInitial(() -> false);

    @Inject(method = "method_10743", at = @At("HEAD"), cancellable = true)
    private void onSendPacket(class_2596<?> packet, CallbackInfo ci) {
        if (SENDING_DIRECT.get()) return;

        CartOptimizerClient instance = CartOptimizerClient.getInstance();
        // With no instance, or with the mod turned off, every packet is sent at once; the toggle
        // test sees this as one immediate send while disabled.
        if (instance == null || !instance.isEnabled()) return;

        CartOptimizerClient.PacketOptimizer optimizer = instance.getPacketOptimizer();
        if (optimizer == null) return;

        if (optimizer.shouldOptimizePacket(packet)) {
            // The cast through Object is needed because the mixin class does not extend
            // class_2535; at run time this object is the connection, and the lambda keeps it for
            // the later send.
            class_2535 self = (class_2535) (Object) this;
            optimizer.queuePacket(packet, () -> {
                // The flag is set and cleared on whichever thread runs the callback, and finally
                // clears it even if the send throws.
                SENDING_DIRECT.set(true);
                try {
                    self.method_10743(packet);
                } finally {
                    SENDING_DIRECT.set(false);
                }
            });
            // Cancelling stops the immediate send. The packet goes out only when the optimizer
            // runs the callback.
            ci.cancel();
            // Only queued class_2885 packets count as placement attempts.
            if (packet instanceof class_2885 interactPacket) {
                instance.getMetrics().recordPlacementAttempt();
                instance.getPlacementPredictor().onPlacementAttempt(interactPacket.method_12543().method_17784());
            }
        }
    }
}
