// Stand-in for Minecraft's ParticleEffect (class_2394): a particle that can be spawned as is.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
