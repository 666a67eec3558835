package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's entity (host, served by no registry here): id, position, velocity. */
public class class_1297 {
    private static int nextId;
    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    protected final class_1937 world;
    private double x, y, z;
    private class_243 velocity = new class_243(0, 0, 0);
    /** Ticks this entity has run. */
    public int age;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void setVelocity(class_243 velocity) {
        this.velocity = velocity;
    }

    /**
     * Yaw and pitch are ignored here, unlike Minecraft, which stores them.
     */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean method_5805() {
        // Alive here means the world still finds this entity by its id; Minecraft checks the
        // entity's removal state.
        return world.method_8469(id) == this;
    }

    /** The block state at the entity's own block. */
    public class_2680 method_55667() {
        return world.method_8320(new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)));
    }

    /** One game tick: the entity moves by its velocity. */
    public void method_5773() {
        age++;
        x += velocity.field_1352;
        y += velocity.field_1351;
        z += velocity.field_1350;
    }
}
