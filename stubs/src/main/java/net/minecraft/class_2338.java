package net.minecraft;

/** Stand-in for Minecraft's block position (host, served by no registry here). */
public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338 method_10093(class_2350 side) {
        return new class_2338(x + side.dx, y + side.dy, z + side.dz);
    }
}
