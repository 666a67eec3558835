package net.minecraft;

/** Stand-in for Minecraft's item (host, served by no registry here). */
public class class_1792 {
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }
}
