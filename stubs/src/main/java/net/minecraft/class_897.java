// Stand-in for Minecraft's EntityRenderer (class_897): draws one entity type; the stand-in client draws nothing.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 context) {
    }
}
