// Stand-in for Minecraft's GameMode (class_1934).
package net.minecraft;

public enum class_1934 {
    /** Survival. */
    field_9215,
    /** Creative. */
    field_9220,
    /** Spectator. */
    field_9219
}
