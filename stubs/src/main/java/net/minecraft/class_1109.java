// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound with its category, volume, pitch and
// place; the stand-in client has no audio, so it only describes itself.
package net.minecraft;

import java.util.Locale;

public class class_1109 implements class_1113 {
    private final class_2960 id;
    private final class_3419 category;
    private final float volume;
    private final float pitch;

    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random, boolean repeat,
                      int repeatDelay, class_1113.class_1114 attenuation, double x, double y, double z, boolean relative) {
        this.id = id;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public class_2960 method_4775() {
        return id;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s %s volume %.2f pitch %.2f", id, category, volume, pitch);
    }
}
