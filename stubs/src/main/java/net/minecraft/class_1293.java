// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect on an entity for a number of ticks. The
// ambient, particle and icon flags only change how a client shows it, so they are not kept.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles,
            boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() {
        return type;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    /** One tick of the effect; true once it has run out. */
    boolean countDown() {
        return --duration <= 0;
    }
}
