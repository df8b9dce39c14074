// Stand-in for Minecraft's Screen (class_437): an open menu; while one is open the HUD takes no input.
package net.minecraft;

public abstract class class_437 {
}
