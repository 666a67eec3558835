package net.minecraft;

/** Stand-in for Minecraft's particle (host, served by no registry here). */
public record class_703(class_2394 effect, double x, double y, double z) {
}
