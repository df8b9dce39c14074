// Stand-in for Minecraft's CommandRegistryAccess (class_7157): registry lookups for command arguments; the
// commands here take none.
package net.minecraft;

public final class class_7157 {
}
