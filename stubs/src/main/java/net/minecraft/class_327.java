// Stand-in for Minecraft's TextRenderer (class_327): a fixed-width font, 6 pixels a character and 9 a line.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    public int method_1727(String string) {
        return 6 * string.codePointCount(0, string.length());
    }
}
