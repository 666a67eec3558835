package net.minecraft;

/** Stand-in for Minecraft's vertex consumer provider (host, served by no registry here); only named by the mod. */
public interface class_4597 {
}
