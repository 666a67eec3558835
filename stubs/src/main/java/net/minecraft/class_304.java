package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's key binding (host, served by no registry here): counts presses of its key. */
public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final int code;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        // The id, input type and category are ignored; only the key code is kept.
        this.code = code;
        ALL.add(this);
    }

    /** What the keyboard does when a key goes down. */
    public static void onKeyPressed(int code) {
        for (class_304 binding : ALL) if (binding.code == code) binding.timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public static final class class_11900 {
        public static final class_11900 field_62556 = new class_11900();
    }
}
