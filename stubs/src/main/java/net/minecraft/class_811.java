// Stand-in for Minecraft's ModelTransformationMode (class_811): how a held item is placed; the two third-person hands.
package net.minecraft;

public enum class_811 {
    field_4323,
    field_4320
}
