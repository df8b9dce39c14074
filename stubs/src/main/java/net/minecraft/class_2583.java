// Stand-in for Minecraft's Style (class_2583): a text colour and font.
package net.minecraft;

public record class_2583(Integer color, class_2960 font) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_36139(int color) {
        return new class_2583(color, font);
    }

    public class_2583 method_27704(class_2960 font) {
        return new class_2583(color, font);
    }
}
