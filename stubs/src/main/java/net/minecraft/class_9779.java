// Stand-in for Minecraft's RenderTickCounter (class_9779): how far the frame lies between two ticks.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
