// Stand-in for Filament's DecorationBlockEntity: a placed decoration, holding the stack whose components it was given.
package de.tomalbrc.filament.decoration.block.entity;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;

public class DecorationBlockEntity extends class_2586 {
    private class_1799 item = class_1799.field_8037;

    public DecorationBlockEntity(class_2338 pos) {
        super(pos);
    }

    public class_1799 getItem() {
        return item;
    }

    public void setItem(class_1799 item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "decoration at " + method_11016() + " holding " + item;
    }
}
