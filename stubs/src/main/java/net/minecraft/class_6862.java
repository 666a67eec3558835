package net.minecraft;

import java.util.function.Predicate;

/** Stand-in for Minecraft's tag key (host, served by no registry here): knows its members. */
public final class class_6862<T> {
    /**
     * A fixed test here; the game's tag members come from loaded data.
     */
    final Predicate<T> members;

    public class_6862(Predicate<T> members) {
        this.members = members;
    }
}
