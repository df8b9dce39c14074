// Stand-in for Minecraft's Items (class_1802): the vanilla items the mod and its default config name,
// registered in class_7923.field_41178 when the registries start.
package net.minecraft;

import java.util.List;

public final class class_1802 {
    public static final class_1792 field_8345 = register("blue_dye");
    public static final class_1792 field_27070 = register("spyglass");

    static {
        for (String path : List.of("red_dye", "lime_dye", "purple_dye")) {
            register(path);
        }
    }

    private class_1802() {
    }

    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path),
            new class_1792(new class_1792.class_1793()));
    }
}
