package net.minecraft;

/** Stand-in for Minecraft's particle effect (host, served by no registry here). */
public interface class_2394 {
    class_2396<?> method_10295();
}
