package net.minecraft;

/** Stand-in for Minecraft's action result (host, served by no registry here): success, pass. */
public enum class_1269 { field_5812, field_5811 }
