/*
 * A LocalizedLoreItem with nothing more: the plain item CosmeticItemFactory gives GENERIC and
 * HEAD kinds, showing only the optional translated lore line.
 */
package com.cydato.item;

import net.minecraft.class_1792;

public class LangLoreItem extends LocalizedLoreItem {
    public LangLoreItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
