// Stand-in for Minecraft's AnimalArmorItem (class_4059): horse or wolf armor built from its settings.
package net.minecraft;

public class class_4059 extends class_1792 {
    public class_4059(class_6880<class_1741> material, class_9076 type, boolean hasOverlay, class_1792.class_1793 settings) {
        super(settings);
    }

    // Stand-in for AnimalArmorItem.Type.
    public enum class_9076 {
        field_47825
    }
}
