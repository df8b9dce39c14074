// Stand-in for Minecraft's EntityRendererFactory (class_5617): creates an entity type's renderer.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Stand-in for EntityRendererFactory.Context: what renderers are made with; the stand-in's need nothing. */
    final class class_5618 {
    }
}
