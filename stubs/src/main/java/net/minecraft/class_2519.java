// Stand-in for Minecraft's NbtString (class_2519).
package net.minecraft;

public final class class_2519 implements class_2520 {
    final String value;

    public class_2519(String value) {
        this.value = value;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public String method_10714() {
        return quote(value);
    }

    /**
     * Always uses double quotes; Minecraft's NbtString may choose single quotes instead.
     */
    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2519 string && string.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
