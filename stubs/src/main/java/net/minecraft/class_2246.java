// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks worlds are built of here.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10340 = register("stone");

    private class_2246() {
    }

    private static class_2248 register(String path) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), new class_2248());
    }
}
