package net.minecraft;

/** Stand-in for Minecraft's explosion packet (host, served by no registry here): centre, radius, particle. */
public record class_2664(class_243 comp_2883, float comp_4594, class_2394 particle) implements class_2596<Object> {
}
