package net.minecraft;

/** Stand-in for Minecraft's entity spawn packet (host, served by no registry here). */
public class class_2604 implements class_2596<Object> {
    private final class_1299<?> type;
    private final double x, y, z;

    public class_2604(class_1299<?> type, double x, double y, double z) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1299<?> method_11169() {
        return type;
    }

    public double method_11175() {
        return x;
    }

    public double method_11174() {
        return y;
    }

    public double method_11176() {
        return z;
    }
}
