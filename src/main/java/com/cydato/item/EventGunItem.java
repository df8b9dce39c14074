/*
 * A single-stack item whose use behaviour depends on whether the gun's stack is set up for right
 * fire. When method_8608 is true, EventGunClientController makes that decision; otherwise
 * EventGunsRuntime makes it. Both sides call method_6019 on the hand only for right-fire guns.
 * Every failure is caught, logged and turned into a failing result, so exceptions never escape the
 * item's methods.
 */
package com.cydato.item;

import com.cydato.CydaToMod;
import com.cydato.client.eventgun.EventGunClientController;
import com.cydato.eventgun.EventGunsRuntime;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

public final class EventGunItem extends LocalizedLoreItem {
    public EventGunItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);

        try {
            // On this branch the client controller is told of the request through
            // onRightUseRequested before method_6019 runs. The other branch makes the same
            // decision without that notification.
            if (world.method_8608()) {
                if (!EventGunClientController.usesRightFire(stack)) {
                    return class_1271.method_22431(stack);
                }
                EventGunClientController.onRightUseRequested(stack);
                player.method_6019(hand);
                return class_1271.method_22428(stack);
            }

            if (!EventGunsRuntime.usesRightFire(stack)) {
                return class_1271.method_22431(stack);
            }

            player.method_6019(hand);
            return class_1271.method_22428(stack);
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha ao usar arma EventGuns.", throwable);
            if (!world.method_8608()) {
                player.method_7353(class_2561.method_43470("A arma do evento falhou. Verifique o console."), true);
            }
            return class_1271.method_22431(stack);
        }
    }

    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
        try {
            // Does nothing when method_8608 is true or when the user is not a class_1657.
            if (world.method_8608() || !(user instanceof class_1657 player)) {
                return;
            }

            // Right-fire guns return here; for all other guns player.method_6075 is called.
            if (EventGunsRuntime.usesRightFire(stack)) {
                return;
            }

            player.method_6075();
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha durante disparo automatico EventGuns.", throwable);
            // On failure, method_6075 still runs on the user, whatever its type or side.
            user.method_6075();
        }
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        // The same value for every stack and user.
        return 72000;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    @Environment(EnvType.CLIENT)
    protected void appendExtraTooltip(class_1799 stack, List<class_2561> tooltip) {
        EventGunClientController.appendWeaponTooltip(stack, tooltip);
    }
}
