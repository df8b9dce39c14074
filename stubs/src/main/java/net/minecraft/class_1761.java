// Stand-in for Minecraft's ItemGroup (class_1761): only named as the type of the creative tab keys.
package net.minecraft;

public final class class_1761 {
    private class_1761() {
    }
}
