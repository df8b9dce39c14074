// Stand-in for Minecraft's ArmorMaterials (class_1740): the armor material the mod uses.
package net.minecraft;

public final class class_1740 {
    public static final class_6880<class_1741> field_7897 = new class_6880<>(class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60655("minecraft", "armor_material")),
            class_2960.method_60655("minecraft", "leather")), new class_1741());

    private class_1740() {
    }
}
