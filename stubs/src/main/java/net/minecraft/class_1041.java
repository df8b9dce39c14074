// Stand-in for Minecraft's Window (class_1041): an 854x480 window at GUI scale 2.
package net.minecraft;

public class class_1041 {
    private final int width = 854;
    private final int height = 480;
    private final int scaleFactor = 2;

    public int method_4486() {
        return width / scaleFactor;
    }

    public int method_4502() {
        return height / scaleFactor;
    }
}
