// Stand-in for Minecraft's NbtElement (class_2520): the common type of compounds, lists, numbers and strings.
package net.minecraft;

public interface class_2520 {
    /** Deep copy. */
    class_2520 method_10707();

    /** SNBT text that class_2522.method_10718 reads back to an equal element. */
    String method_10714();
}
