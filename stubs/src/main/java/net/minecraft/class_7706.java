// Stand-in for Minecraft's ItemGroups (class_7706): the key of the vanilla creative tab the mod adds to.
package net.minecraft;

public final class class_7706 {
    public static final class_5321<class_1761> field_41060 =
            class_5321.method_29179(class_7924.field_44688, class_2960.method_60655("minecraft", "tools_and_utilities"));

    private class_7706() {
    }
}
