package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

/** Stand-in for Fabric API's key binding helper (host, served by no registry here); the binding listens from its creation. */
public final class KeyBindingHelper {
    public static class_304 registerKeyBinding(class_304 binding) {
        // Duplicates pass here; Fabric API throws on them.
        return binding;
    }
}
