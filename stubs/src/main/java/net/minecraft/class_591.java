// Stand-in for Minecraft's PlayerEntityModel (class_591): a player's arms and legs and the sleeve and trouser
// layers over them, posed by method_17087.
package net.minecraft;

public class class_591<T extends class_1309> {
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();
    public final class_630 field_3392 = new class_630();
    public final class_630 field_3397 = new class_630();
    public final class_630 field_3486 = new class_630();
    public final class_630 field_3484 = new class_630();
    public final class_630 field_3479 = new class_630();
    public final class_630 field_3482 = new class_630();

    /** Poses the model for the entity; the stand-in's players stand still, so every part faces straight ahead. */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw,
            float headPitch) {
        for (class_630 part : new class_630[] {field_3401, field_27433, field_3392, field_3397, field_3486, field_3484,
                field_3479, field_3482}) {
            part.field_3654 = 0.0F;
            part.field_3675 = 0.0F;
            part.field_3674 = 0.0F;
        }
    }
}
