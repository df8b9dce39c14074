// Stand-in for Filament's DecorationItem: the item of a decoration; used on a block it places a
// DecorationBlockEntity at the placement position.
package de.tomalbrc.filament.decoration;

import de.tomalbrc.filament.decoration.block.entity.DecorationBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;

public class DecorationItem extends class_1792 {
    public DecorationItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        context.method_8045().method_8438(new DecorationBlockEntity(context.method_8037()));
        return class_1269.field_5812;
    }

    /** Stores the stack's components on the decoration, as a one-off copy of the stack. */
    public static void updateComponents(DecorationBlockEntity entity, class_1799 stack) {
        entity.setItem(stack.method_7972());
    }
}
