// Stand-in for Minecraft's BlockEntity (class_2586): data kept at one block position of a world.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;

    public class_2586(class_2338 pos) {
        this.pos = pos;
    }

    public class_2338 method_11016() {
        return pos;
    }
}
