package net.minecraft;

/** Stand-in for Minecraft's player inventory (host, served by no registry here). */
public class class_1661 {
    public int selectedSlot;

    public int method_67532() {
        return selectedSlot;
    }
}
