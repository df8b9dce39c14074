// Stand-in for Minecraft's Enchantment (class_1887): the mod only names enchantments by their registry entries.
package net.minecraft;

public final class class_1887 {
}
