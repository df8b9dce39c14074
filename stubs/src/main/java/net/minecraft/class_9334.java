// Stand-in for Minecraft's DataComponentTypes (class_9334): the component types the mod and item settings use.
package net.minecraft;

/**
 * Each type here holds just its id, whereas Minecraft's component types also carry codecs and are
 * registered, which these are not.
 */
public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    public static final class_9331<class_9300> field_49630 = new class_9331<>("minecraft:unbreakable");
    public static final class_9331<class_9304> field_49633 = new class_9331<>("minecraft:enchantments");
    public static final class_9331<class_9285> field_49636 = new class_9331<>("minecraft:attribute_modifiers");
    public static final class_9331<class_9280> field_49637 = new class_9331<>("minecraft:custom_model_data");
    public static final class_9331<Boolean> field_49641 = new class_9331<>("minecraft:enchantment_glint_override");
    public static final class_9331<Integer> field_50071 = new class_9331<>("minecraft:max_stack_size");
    public static final class_9331<Integer> field_50072 = new class_9331<>("minecraft:max_damage");
    public static final class_9331<Integer> field_50073 = new class_9331<>("minecraft:damage");
    public static final class_9331<Boolean> field_50076 = new class_9331<>("minecraft:fire_resistant");

    private class_9334() {
    }
}
