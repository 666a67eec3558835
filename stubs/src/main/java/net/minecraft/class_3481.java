package net.minecraft;

/** Stand-in for Minecraft's block tags (host, served by no registry here). */
public final class class_3481 {
    /** Rails: every rail block. */
    public static final class_6862<class_2248> field_15463 = new class_6862<>(block -> block instanceof class_2241);
}
