package net.minecraft;

/** Stand-in for Minecraft's minecart entity renderer (host, served by no registry here); only named by the mod. */
public class class_9992 {
}
