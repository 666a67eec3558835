package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's particle manager (host, served by no registry here): holds the particles added. */
public class class_702 {
    public final List<class_703> particles = new ArrayList<>();

    public class_703 method_3056(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        // The velocity is ignored here.
        class_703 particle = new class_703(effect, x, y, z);
        particles.add(particle);
        return particle;
    }
}
