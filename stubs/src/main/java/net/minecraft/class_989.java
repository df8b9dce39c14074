// Stand-in for Minecraft's HeldItemFeatureRenderer (class_989): a living entity's held-item layer; it records each
// hand's stack with its transform into the vertex consumers (see class_4597).
package net.minecraft;

public class class_989 {
    /** Draws the right arm's stack, then the left arm's (the main hand is the right arm). */
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity, float limbAngle,
            float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        method_4192(entity, entity.method_6047(), class_811.field_4320, class_1306.field_6183, matrices, vertexConsumers, light);
        method_4192(entity, entity.method_6079(), class_811.field_4323, class_1306.field_6182, matrices, vertexConsumers, light);
    }

    protected void method_4192(class_1309 entity, class_1799 stack, class_811 transformationMode, class_1306 arm,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (!stack.method_7960()) {
            String side = arm == class_1306.field_6182 ? "left" : "right";
            vertexConsumers.record(entity.method_5477().getString() + " " + side + " hand", stack, matrices);
        }
    }
}
