/*
 * Immutable vector: arithmetic returns new instances, and equality compares components with
 * Double.compare, so NaN equals NaN while 0.0 differs from -0.0.
 */
package net.minecraft;

import java.util.Objects;

/** Stand-in for Minecraft's double vector (host, served by no registry here); equal by value. */
public final class class_243 {
    public final double field_1352, field_1351, field_1350;

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    /** The centre of the block's bottom face. */
    public static class_243 method_24955(class_2382 pos) {
        return new class_243(pos.x + 0.5, pos.y, pos.z + 0.5);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    /** Squared distance. */
    public double method_1025(class_243 o) {
        double x = o.field_1352 - field_1352, y = o.field_1351 - field_1351, z = o.field_1350 - field_1350;
        return x * x + y * y + z * z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
            && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
