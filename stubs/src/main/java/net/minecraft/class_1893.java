// Stand-in for Minecraft's Enchantments (class_1893): keys of the enchantments the mod uses.
package net.minecraft;

public final class class_1893 {
    public static final class_5321<class_1887> field_9118 = key("sharpness");
    public static final class_5321<class_1887> field_9131 = key("efficiency");
    public static final class_5321<class_1887> field_9125 = key("infinity");

    private class_1893() {
    }

    private static class_5321<class_1887> key(String path) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60655("minecraft", path));
    }
}
