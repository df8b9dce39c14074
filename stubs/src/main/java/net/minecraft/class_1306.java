// Stand-in for Minecraft's Arm (class_1306): the left and the right arm.
package net.minecraft;

public enum class_1306 {
    field_6182,
    field_6183
}
