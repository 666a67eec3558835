package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's connection to the server (host, served by no registry here): records what it sends. */
public class class_2535 {
    public final List<class_2596<?>> sent = new ArrayList<>();

    public void method_10743(class_2596<?> packet) {
        // The packet is only recorded here; nothing reaches a server.
        sent.add(packet);
    }
}
