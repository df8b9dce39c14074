// Stand-in for Minecraft's DataFixTypes (class_4284): the stand-in host fixes no old data, so no type is needed.
package net.minecraft;

public enum class_4284 {
}
