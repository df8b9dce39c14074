// Stand-in for Minecraft's SoundInstance (class_1113): a sound the client plays, known by its sound id.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    static class_5819 method_43221() {
        return class_5819.method_43047();
    }

    /** How the sound fades with distance; field_5478 does not fade. */
    enum class_1114 {
        field_5478
    }
}
