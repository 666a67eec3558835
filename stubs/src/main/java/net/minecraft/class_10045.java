package net.minecraft;

/** Stand-in for Minecraft's minecart render state (host, served by no registry here); only named by the mod. */
public class class_10045 {
}
