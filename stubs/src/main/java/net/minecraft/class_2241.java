package net.minecraft;

/** Stand-in for Minecraft's rail block (host, served by no registry here). */
public class class_2241 extends class_2248 {
}
