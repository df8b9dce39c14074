// Stand-in for Minecraft's BlockView (class_1922): what the camera is placed in; a world is one.
package net.minecraft;

public interface class_1922 {
}
