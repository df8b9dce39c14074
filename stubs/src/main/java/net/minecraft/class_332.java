// Stand-in for Minecraft's DrawContext (class_332): it draws on no screen but records each fill, text and item
// it gets, placed by the current transform, for the host to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final List<String> drawn = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    /** What was drawn, in order. */
    public List<String> drawn() {
        return drawn;
    }

    /** The screen's size in GUI pixels: the window's scaled size. */
    public int method_51421() {
        return class_310.method_1551().method_22683().method_4486();
    }

    public int method_51443() {
        return class_310.method_1551().method_22683().method_4502();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format(Locale.ROOT, "fill %s to %s #%08X", at(x1, y1), at(x2, y2), color));
    }

    /** Returns the x where the text ends. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        drawn.add(String.format(Locale.ROOT, "text \"%s\" at %s #%06X", text.getString(), at(x, y), color & 0xFFFFFF));
        return x + textRenderer.method_27525(text);
    }

    /** Returns the x where the text ends. */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_27535(textRenderer, class_2561.method_43470(text), x, y, color);
    }

    /** Items are 16 pixels square before the transform. */
    public void method_51427(class_1799 stack, int x, int y) {
        float size = 16.0F * matrices.top().getScale(new Vector3f()).x;
        drawn.add(String.format(Locale.ROOT, "item %s x%d at %s size %.1f",
            class_7923.field_41178.method_10221(stack.method_7909()), stack.method_7947(), at(x, y), size));
    }

    private String at(int x, int y) {
        Vector3f point = matrices.top().transformPosition(new Vector3f(x, y, 0.0F));
        return String.format(Locale.ROOT, "%.1f,%.1f", point.x, point.y);
    }
}
