// Stand-in for Minecraft's RegistryKeys (class_7924): the registry keys the mod names.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60655("minecraft", "enchantment"));
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60655("minecraft", "dimension"));
    /**
     * This stub names the registry "minecraft:item_group", unlike Minecraft, whose creative tab
     * registry is "minecraft:creative_mode_tab".
     */
    public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.method_29180(class_2960.method_60655("minecraft", "item_group"));

    private class_7924() {
    }
}
