// Stand-in for Minecraft's ToolMaterial (class_1832): durability and attack damage bonus.
package net.minecraft;

public interface class_1832 {
    int method_8025();

    float method_8028();
}
