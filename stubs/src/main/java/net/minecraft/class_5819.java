// Stand-in for Minecraft's Random (class_5819): a source of random numbers; the sounds that take one draw nothing.
package net.minecraft;

public class class_5819 {
    private class_5819() {
    }

    public static class_5819 method_43047() {
        return new class_5819();
    }
}
