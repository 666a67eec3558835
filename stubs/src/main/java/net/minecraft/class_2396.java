package net.minecraft;

/** Stand-in for Minecraft's particle type (host, served by no registry here). */
public abstract class class_2396<T extends class_2394> {
}
