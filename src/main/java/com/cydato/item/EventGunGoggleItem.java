/*
 * A LocalizedLoreItem whose stack size is forced to 64 and whose client tooltip gets extra lines
 * from EventGunClientController.appendGoggleTooltip.
 */
package com.cydato.item;

import com.cydato.client.eventgun.EventGunClientController;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class EventGunGoggleItem extends LocalizedLoreItem {
    public EventGunGoggleItem(class_1792.class_1793 settings) {
        // method_7889(64) is applied before the superclass sees the settings, so it replaces any
        // stack size the caller set.
        super(settings.method_7889(64));
    }

    @Override
    @Environment(EnvType.CLIENT)
    protected void appendExtraTooltip(class_1799 stack, List<class_2561> tooltip) {
        EventGunClientController.appendGoggleTooltip(stack, tooltip);
    }
}
