package net.minecraft;

/** Stand-in for Minecraft's hand (host, served by no registry here). */
public enum class_1268 { field_5808, field_5810 }
