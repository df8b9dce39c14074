// Stand-in for Minecraft's numeric NBT elements (AbstractNbtNumber, class_2514): one class for byte,
// short, int, long, float and double values, told apart by the boxed value's type.
package net.minecraft;

public final class class_2514 implements class_2520 {
    final Number value;

    public class_2514(Number value) {
        this.value = value;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public String method_10714() {
        String suffix = switch (value) {
            case Byte b -> "b";
            case Short s -> "s";
            case Long l -> "L";
            case Float f -> "f";
            case Double d -> "d";
            default -> "";
        };
        return value + suffix;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2514 number && number.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
