// Stand-in for Minecraft's TooltipType (class_1836): passed through to tooltip hooks.
package net.minecraft;

public interface class_1836 {
}
