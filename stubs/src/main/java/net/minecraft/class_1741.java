// Stand-in for Minecraft's ArmorMaterial (class_1741): the mod only passes materials along.
package net.minecraft;

public final class class_1741 {
}
