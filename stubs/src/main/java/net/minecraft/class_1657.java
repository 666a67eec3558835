package net.minecraft;

/** Stand-in for Minecraft's player (host, served by no registry here): hands, messages. */
public class class_1657 extends class_1297 {
    private class_1799 mainHand = class_1799.EMPTY, offHand = class_1799.EMPTY;
    /** Whether this player's game mode keeps items when they are used. */
    public boolean creative;

    public class_1657(class_1937 world) {
        super(world);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_6079() {
        return offHand;
    }

    /**
     * A plain settable field here, not derived from the game mode.
     */
    public boolean method_68878() {
        return creative;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }
}
