package net.minecraft;

/** Stand-in for Minecraft's player move packets (host, served by no registry here). */
public abstract class class_2828 implements class_2596<Object> {
    /**
     * These carry no position or rotation here, unlike the game's move packets.
     */
    public static class class_2830 extends class_2828 {
    }

    public static class class_2829 extends class_2828 {
    }
}
