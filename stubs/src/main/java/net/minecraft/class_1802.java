package net.minecraft;

/** Stand-in for Minecraft's items (host, served by no registry here): the TNT minecart and the minecart. */
public final class class_1802 {
    /**
     * Both items are identical here, with no cart type of their own.
     */
    public static final class_1792 field_8069 = new class_1808();
    public static final class_1792 field_8045 = new class_1808();
}
