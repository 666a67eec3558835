package net.minecraft;

/** Stand-in for Minecraft's block face direction (host, served by no registry here). */
public enum class_2350 {
    /**
     * Only up exists here; the game has all six faces.
     */
    field_11036(0, 1, 0);

    final int dx, dy, dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }
}
