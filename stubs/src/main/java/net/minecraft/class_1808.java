package net.minecraft;

/** Stand-in for Minecraft's minecart item (host, served by no registry here). */
public class class_1808 extends class_1792 {
    /**
     * Used on a rail it succeeds; the server spawns the cart and takes the item, and its spawn
     * packet brings the cart to the client.
     */
    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 world = context.method_8045();
        // Off a rail this passes, where the game fails.
        return world.method_8320(context.method_8037()).method_26164(class_3481.field_15463)
            ? class_1269.field_5812 : class_1269.field_5811;
    }
}
