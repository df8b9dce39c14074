/*
 * An item whose tooltip starts with the translated "<translation key>.lore" line, added by
 * CosmeticItemFactory's rule, and then the lines a subclass adds through appendExtraTooltip.
 */
package com.cydato.item;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public abstract class LocalizedLoreItem extends class_1792 {
    protected LocalizedLoreItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    @Environment(EnvType.CLIENT)
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        CosmeticItemFactory.appendTranslatedLore(this, tooltip);
        appendExtraTooltip(stack, tooltip);
        super.method_7851(stack, context, tooltip, type);
    }

    /** Lines that follow the lore line; none here. */
    @Environment(EnvType.CLIENT)
    protected void appendExtraTooltip(class_1799 stack, List<class_2561> tooltip) {
    }
}
