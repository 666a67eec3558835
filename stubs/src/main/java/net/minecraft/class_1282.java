package net.minecraft;

/** Stand-in for Minecraft's damage source (host, served by no registry here). */
public class class_1282 {
}
