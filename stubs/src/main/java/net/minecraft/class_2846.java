package net.minecraft;

/** Stand-in for Minecraft's player action packet (host, served by no registry here). */
public class class_2846 implements class_2596<Object> {
}
