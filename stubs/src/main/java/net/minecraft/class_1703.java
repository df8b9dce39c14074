// Stand-in for Minecraft's ScreenHandler (class_1703): the slots a player sees open.
package net.minecraft;

public class class_1703 {
    /** Sends changed slots to the client; the loopback client copies the inventory every tick instead. */
    public void method_7623() {
    }
}
