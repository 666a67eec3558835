package net.minecraft;

/** Stand-in for Minecraft's client interaction manager (host, served by no registry here). */
public class class_636 {
    private final class_634 networkHandler;

    public class_636(class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    /** Uses the hand on the block, then tells the server. */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        class_1269 result = method_41934(player, hand, hit);
        networkHandler.sendPacket(new class_2885(hand, hit));
        return result;
    }

    private class_1269 method_41934(class_746 player, class_1268 hand, class_3965 hit) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960()) return class_1269.field_5811;
        // Only the held item acts here; the game lets the block react first.
        return stack.method_7909().method_7884(new class_1838(player, hand, hit));
    }
}
