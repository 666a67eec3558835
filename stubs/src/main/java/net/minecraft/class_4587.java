package net.minecraft;

/** Stand-in for Minecraft's matrix stack (host, served by no registry here); only named by the mod. */
public class class_4587 {
}
