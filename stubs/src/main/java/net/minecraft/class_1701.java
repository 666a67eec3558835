package net.minecraft;

/** Stand-in for Minecraft's TNT minecart (host, served by no registry here): a lit fuse ends in its explosion. */
public class class_1701 extends class_1297 {
    private int fuse = -1;

    public class_1701(class_1299<? extends class_1701> type, class_1937 world) {
        super(world);
    }

    public void prime(int ticks) {
        fuse = ticks;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (fuse > 0 && --fuse == 0) method_7576(null, 0);
    }

    /** The blast itself reaches the client as the server's explosion packet; the cart is gone. */
    protected void method_7576(class_1282 source, double power) {
        // This only removes the cart here; the game's server-side explosion is skipped.
        world.removeEntity(this);
    }
}
