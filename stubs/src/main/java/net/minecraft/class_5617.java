// Stand-in for Minecraft's EntityRendererFactory (class_5617): makes an entity type's renderer when the client
// loads its resources.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> method_32166(class_5618 context);

    /** Stand-in for EntityRendererFactory.Context: what a renderer is made with (nothing the stand-ins need). */
    class class_5618 {
    }
}
