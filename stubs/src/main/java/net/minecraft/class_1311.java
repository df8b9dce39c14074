// Stand-in for Minecraft's SpawnGroup (class_1311): the spawn group an entity type counts in.
package net.minecraft;

public enum class_1311 {
    /** Monsters. */
    field_6302,
    /** Miscellaneous: projectiles, players. */
    field_17715
}
