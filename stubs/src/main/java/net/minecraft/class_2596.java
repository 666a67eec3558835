package net.minecraft;

/** Stand-in for Minecraft's network packet (host, served by no registry here). */
public interface class_2596<T> {
}
