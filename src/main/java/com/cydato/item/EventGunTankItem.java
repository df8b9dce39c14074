/*
 * Tracks a gun tank's charge on its item stack. Capacity, shots used and bar colour are kept as
 * integers under three keys in a compound stored through class_9334.field_49628. The config
 * profile for the stack's registry id supplies the defaults. ensureInitialized runs when a default
 * stack is made and on every server-side inventory tick, bringing the stored values in line with
 * the profile before EventGunReloadService.inventoryTick runs for server players. Remaining
 * charges are always derived as capacity minus shots used, and each write also mirrors the used
 * count into method_7974, capped at EventGunsConfig.MAX_TANK_CAPACITY.
 */
package com.cydato.item;

import com.cydato.CydaToMod;
import com.cydato.client.eventgun.EventGunClientController;
import com.cydato.config.EventGunsConfig;
import com.cydato.eventgun.EventGunReloadService;
import com.cydato.eventgun.TankReloadState;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class EventGunTankItem extends LocalizedLoreItem {
    /**
     * Keys inside the stack's compound; writeState always writes all three together.
     */
    private static final String CAPACITY_KEY = "event_guns_capacity";
    private static final String SHOTS_USED_KEY = "event_guns_shots_used";
    private static final String BAR_COLOR_KEY = "event_guns_bar_color";

    public EventGunTankItem(class_1792.class_1793 settings) {
        // The MAX_TANK_CAPACITY given here matches the cap writeState applies when it mirrors the used
        // count through method_7974.
        super(settings.method_7889(1).method_7895(EventGunsConfig.MAX_TANK_CAPACITY));
    }

    @Override
    public class_1799 method_7854() {
        class_1799 stack = super.method_7854();
        ensureInitialized(stack);
        return stack;
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Initialisation and reload ticking happen only when method_8608 is false; otherwise only
        // the superclass tick runs.
        if (!world.method_8608()) {
            ensureInitialized(stack);
            if (entity instanceof class_3222 player) {
                EventGunReloadService.inventoryTick(stack, player);
            }
        }
        super.method_7888(stack, world, entity, slot, selected);
    }

    @Override
    public boolean method_31567(class_1799 stack) {
        // True once any charge is spent, so a full tank reports false; for example, capacity 30
        // with 0 used gives 30 < 30, which is false.
        return getRemainingCharges(stack) < getCapacity(stack);
    }

    @Override
    public int method_31569(class_1799 stack) {
        int capacity = getCapacity(stack);
        // Scales remaining charges to 0..13 with rounding: capacity 30 with 15 remaining gives
        // round(6.5) = 7. A non-positive capacity returns 0 instead of dividing.
        return capacity <= 0 ? 0 : Math.max(0, Math.round(13.0F * getRemainingCharges(stack) / capacity));
    }

    @Override
    public int method_31571(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        // A stored colour takes precedence over the profile and is masked to its low 24 bits; with
        // neither present the colour is 0x48C9FF.
        if (component != null && component.method_57450(BAR_COLOR_KEY)) {
            return component.method_57461().method_10550(BAR_COLOR_KEY) & 0xFFFFFF;
        }
        return profile(stack).map(EventGunsConfig.TankProfile::barColor).orElse(0x48C9FF);
    }

    @Override
    @Environment(EnvType.CLIENT)
    protected void appendExtraTooltip(class_1799 stack, List<class_2561> tooltip) {
        tooltip.add(class_2561.method_43470(String.format("Carga: %d/%d disparos", getRemainingCharges(stack), getCapacity(stack)))
                .method_27692(class_124.field_1080));
        EventGunClientController.appendTankTooltip(stack, tooltip);
    }

    public static int getRemainingCharges(class_1799 stack) {
        // Clamped so that a used count above capacity reads as 0 rather than a negative number;
        // capacity 10 with 12 used gives 0.
        return Math.max(0, getCapacity(stack) - getShotsUsed(stack));
    }

    public static boolean consumeCharges(class_1799 stack, int amount) {
        // Zero or negative requests succeed without touching the stack.
        if (amount <= 0) {
            return true;
        }
        ensureInitialized(stack);
        if (getRemainingCharges(stack) < amount) {
            return false;
        }
        int capacity = getCapacity(stack);
        // The min keeps the stored used count within capacity, although the remaining-charge check
        // above already makes used plus amount fit.
        int used = Math.min(capacity, getShotsUsed(stack) + amount);
        // Any reload mode other than NONE refuses the shot even when enough charge remains; this
        // runs after ensureInitialized, so the stack may already have been rewritten by then.
        if (EventGunReloadService.readState(stack).mode() != TankReloadState.Mode.NONE) {
            return false;
        }
        EventGunsConfig.TankProfile tank = profile(stack).orElse(null);
        // The bar colour is taken from the profile again on every successful consume, replacing
        // any stored colour.
        writeState(stack, capacity, used, tank != null ? tank.barColor() : 0x48C9FF);
        return true;
    }

    public static void ensureInitialized(class_1799 stack) {
        // Stacks for which method_7960 is true are left untouched.
        if (stack.method_7960()) {
            return;
        }
        EventGunsConfig.TankProfile tank = profile(stack).orElse(null);
        // Without a profile the tank falls back to capacity 1 and colour 0x48C9FF.
        int configuredCapacity = tank != null ? tank.capacity() : 1;
        int configuredBarColor = tank != null ? tank.barColor() : 0x48C9FF;
        // Existing usage is clamped to the profile capacity, so shrinking capacity from 30 to 10
        // with 25 used stores 10.
        int used = Math.min(configuredCapacity, getShotsUsed(stack));
        class_9279 component = stack.method_57824(class_9334.field_49628);
        // Writes only when the compound is absent or a stored value disagrees with the profile, so
        // repeated ticks on an up-to-date stack do not rewrite it.
        if (component == null || component.method_57461().method_10550(CAPACITY_KEY) != configuredCapacity
                || !component.method_57450(SHOTS_USED_KEY)
                || component.method_57461().method_10550(BAR_COLOR_KEY) != configuredBarColor) {
            writeState(stack, configuredCapacity, used, configuredBarColor);
        }
    }

    public static int getCapacity(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        if (component != null && component.method_57450(CAPACITY_KEY)) {
            int stored = component.method_57461().method_10550(CAPACITY_KEY);
            // A stored value of zero or less falls through to the profile, and then to 1.
            if (stored > 0) {
                return stored;
            }
        }
        return profile(stack).map(EventGunsConfig.TankProfile::capacity).orElse(1);
    }

    public static int getShotsUsed(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        if (component != null && component.method_57450(SHOTS_USED_KEY)) {
            return Math.max(0, component.method_57461().method_10550(SHOTS_USED_KEY));
        }
        // Until the key exists, the used count is read from the stack's method_7919 value, which
        // writeState keeps in step with the stored count.
        return Math.max(0, stack.method_7919());
    }

    private static Optional<EventGunsConfig.TankProfile> profile(class_1799 stack) {
        // Profiles are looked up by the item's id in class_7923.field_41178, so every stack of the
        // same item shares one profile.
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        return EventGunsConfig.get().tank(id);
    }

    public static void setShotsUsed(class_1799 stack, int used) {
        // Keeps the current capacity and stored colour; used is written exactly as given, with no
        // clamping to 0 or to capacity.
        writeState(stack, getCapacity(stack), used, getStoredBarColor(stack));
    }

    private static int getStoredBarColor(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        // Returns the raw stored int without the mask that method_31571 applies; writeState masks
        // the colour on write.
        return component != null && component.method_57450(BAR_COLOR_KEY)
                ? component.method_57461().method_10550(BAR_COLOR_KEY)
                : 0x48C9FF;
    }

    private static void writeState(class_1799 stack, int capacity, int used, int barColor) {
        try {
            class_9279 component = stack.method_57824(class_9334.field_49628);
            // Builds on the compound read from the current component, so any other keys it holds
            // carry into the new component.
            class_2487 nbt = component == null ? new class_2487() : component.method_57461();
            nbt.method_10569(CAPACITY_KEY, capacity);
            nbt.method_10569(SHOTS_USED_KEY, used);
            nbt.method_10569(BAR_COLOR_KEY, barColor & 0xFFFFFF);
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
            stack.method_7974(Math.min(used, EventGunsConfig.MAX_TANK_CAPACITY));
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha ao atualizar carga de tanque EventGuns.", throwable);
        }
    }
}
