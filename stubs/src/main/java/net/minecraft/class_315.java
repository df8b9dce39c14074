// Stand-in for Minecraft's GameOptions (class_315): the HUD-hidden switch and the use and attack keys.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
    public final class_304 field_1904 = new class_304("key.use");
    public final class_304 field_1886 = new class_304("key.attack");
}
