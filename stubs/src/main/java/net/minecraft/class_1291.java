// Stand-in for Minecraft's StatusEffect (class_1291): effects are named by their entries in class_7923.field_41174.
package net.minecraft;

public class class_1291 {
}
