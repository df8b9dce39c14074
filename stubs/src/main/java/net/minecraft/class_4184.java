// Stand-in for Minecraft's Camera (class_4184): a position and a look (yaw, pitch), with its forward, up and left
// vectors, placed at the focused entity by method_19321 (update).
package net.minecraft;

import org.joml.Vector3f;

public class class_4184 {
    private boolean ready;
    private class_1297 focusedEntity;
    private float yaw;
    private float pitch;
    private class_243 pos = new class_243(0.0, 0.0, 0.0);
    private final Vector3f forward = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    public boolean method_19332() {
        return ready;
    }

    /** Places the camera at the focused entity's eyes, looking where it looks (first person). */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        ready = true;
        this.focusedEntity = focusedEntity;
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        method_19327(focusedEntity.method_23317(), focusedEntity.method_23320(), focusedEntity.method_23321());
    }

    public class_1297 method_19331() {
        return focusedEntity;
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }

    public class_243 method_19326() {
        return pos;
    }

    public Vector3f method_19335() {
        return forward;
    }

    public Vector3f method_19336() {
        return up;
    }

    public Vector3f method_35689() {
        return left;
    }

    protected void method_19327(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    /**
     * Yaw 0 looks toward +Z and 90 toward -X; a positive pitch looks down. Up is the screen's up and left its
     * left, both square to forward.
     */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        double y = Math.toRadians(yaw);
        double p = Math.toRadians(pitch);
        forward.set(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
        up.set(-Math.sin(y) * Math.sin(p), Math.cos(p), Math.cos(y) * Math.sin(p));
        left.set(Math.cos(y), 0.0, Math.sin(y));
    }
}
