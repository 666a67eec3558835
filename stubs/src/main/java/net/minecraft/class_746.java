package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's client player (host, served by no registry here). */
public class class_746 extends class_1657 {
    /** What the action bar has shown, oldest first. */
    public final List<String> actionBar = new ArrayList<>();

    public class_746(class_1937 world) {
        super(world);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // Chat messages are dropped here, unlike the game.
        if (overlay) actionBar.add(message.getString());
    }
}
