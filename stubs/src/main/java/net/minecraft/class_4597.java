// Stand-in for Minecraft's VertexConsumerProvider (class_4597): it draws nowhere but records each item drawn into it,
// with the transform it was drawn with, for the host's `render` to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4597 {
    private final List<String> drawn = new ArrayList<>();

    /** What was drawn, in order. */
    public List<String> drawn() {
        return drawn;
    }

    /** Records the stack drawn as `what`: its translation, rotation (XYZ degrees) and scale. */
    public void record(String what, class_1799 stack, class_4587 matrices) {
        Matrix4f matrix = matrices.top();
        Vector3f translation = matrix.getTranslation(new Vector3f());
        Vector3f rotation = matrix.getUnnormalizedRotation(new Quaternionf()).getEulerAnglesXYZ(new Vector3f());
        Vector3f scale = matrix.getScale(new Vector3f());
        drawn.add(String.format(Locale.ROOT, "%s: %s x%d translate %.2f,%.2f,%.2f rotate %.1f,%.1f,%.1f scale %.2f",
            what, class_7923.field_41178.method_10221(stack.method_7909()), stack.method_7947(),
            translation.x, translation.y, translation.z, Math.toDegrees(rotation.x), Math.toDegrees(rotation.y),
            Math.toDegrees(rotation.z), scale.x));
    }
}
