package net.minecraft;

/** Stand-in for Minecraft's particle types (host, served by no registry here): the six the mod names. */
public final class class_2398 {
    public static final class_2400 field_11236 = new class_2400(), field_11221 = new class_2400(),
        field_11251 = new class_2400(), field_11237 = new class_2400(), field_11240 = new class_2400(),
        field_11239 = new class_2400();
}
