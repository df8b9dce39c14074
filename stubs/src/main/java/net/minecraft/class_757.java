// Stand-in for Minecraft's GameRenderer (class_757): the camera and the field of view.
package net.minecraft;

public class class_757 {
    /** The game's default field of view option, in degrees. */
    private static final double FIELD_OF_VIEW = 70.0;

    private final class_4184 camera = new class_4184();

    public class_4184 method_19418() {
        return camera;
    }

    /** getFov, the method the scope mixin and the invoker reach through the refmap. */
    private double method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return FIELD_OF_VIEW;
    }
}
