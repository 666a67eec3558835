package net.minecraft;

/** Stand-in for Minecraft's block (host, served by no registry here). */
public class class_2248 {
    private final class_2680 defaultState = new class_2680(this);

    public class_2680 method_9564() {
        return defaultState;
    }
}
