// Stand-in for Minecraft's Stats (class_3468): the stat types the mod counts.
package net.minecraft;

public final class class_3468 {
    /** Items used, by item. */
    public static final class_3448<class_1792> field_15372 = new class_3448<>("minecraft:used");

    private class_3468() {
    }
}
