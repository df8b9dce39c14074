/*
 * Before a shot in TANK mode, picks the best compatible tank by ranking each candidate's previewed
 * equipped state, and swaps it into the offhand. The tank leaving the offhand and the one arriving
 * are both run through trackHands and inventoryTick around the swap, so departure times and reload
 * state are settled at the swap tick rather than at the next server tick; afterwards the changes
 * are flagged and the reload state is sent.
 */
package com.cydato.eventgun;

import com.cydato.config.EventGunsConfig;
import com.cydato.item.EventGunTankItem;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** Moves a compatible tank into the offhand before a shot. */
public final class EventGunTankAutoEquip {

    private EventGunTankAutoEquip() {
    }

    /** Swaps the best compatible tank into the offhand and syncs the reload state of both tanks. */
    public static void equipForShot(
            class_3222 player,
            EventGunsConfig.AmmoSettings settings
    ) {
        // Nothing moves when ammo is not drawn from tanks or the source is INVENTORY.
        if (settings.mode() != EventGunsConfig.AmmoMode.TANK
                || settings.source()
                == EventGunsConfig.AmmoSource.INVENTORY
        ) {
            return;
        }
        class_1661 inventory = player.method_31548();
        int slot = TankAutoEquipSelection.findSlot(
                inventory.field_7547,
                player.method_6079(),
                inventory.field_7545,
                stack -> compatible(stack, settings),
                stack -> {
                    // Each candidate is initialized first, so its preview and capacity are read
                    // from set-up data.
                    EventGunTankItem.ensureInitialized(stack);
                    TankReloadState state =
                            EventGunReloadService
                                    .previewEquippedState(
                                            stack,
                                            player
                                    );
                    return TankAutoEquipSelection.priority(
                            state,
                            EventGunReloadService.policy(stack),
                            EventGunTankItem.getCapacity(stack),
                            settings.consumePerShot()
                    );
                }
        );
        // A negative slot means no candidate was chosen, and the hands are left as they are.
        if (slot < 0) {
            return;
        }
        // Syncing hands and ticking the old offhand tank first settles its state while it still
        // counts as held.
        EventGunReloadService.trackHands(player);
        class_1799 previousOffhand = player.method_6079();
        if (
                previousOffhand.method_7909()
                        instanceof EventGunTankItem
        ) {
            EventGunReloadService.inventoryTick(
                    previousOffhand,
                    player
            );
        }
        TankAutoEquipSelection.swapIntoOffhand(
                inventory.field_7547,
                inventory.field_7544,
                slot
        );
        // After the swap the old tank is no longer in the hands, so trackHands records its
        // departure at this tick and the second inventoryTick replays and forgets it at once.
        EventGunReloadService.trackHands(player);
        if (
                previousOffhand.method_7909()
                        instanceof EventGunTankItem
        ) {
            EventGunReloadService.inventoryTick(
                    previousOffhand,
                    player
            );
        }
        EventGunReloadService.inventoryTick(
                player.method_6079(),
                player
        );
        inventory.method_5431();
        player.field_7498.method_7623();
        // method_7623 runs on field_7512 only when it is a different object from field_7498, so
        // the same one is not hit twice.
        if (player.field_7512 != player.field_7498) {
            player.field_7512.method_7623();
        }
        EventGunsNetwork.sendReloadState(player, false);
    }

    private static boolean compatible(
            class_1799 stack,
            EventGunsConfig.AmmoSettings settings
    ) {
        // A tank must also have a config profile, so auto-equipped tanks never fall back to the
        // default values in policy().
        return !stack.method_7960()
                && stack.method_7909()
                instanceof EventGunTankItem
                && settings.tankIds().contains(
                class_7923.field_41178.method_10221(
                        stack.method_7909()
                )
        )
                && EventGunsConfig.get().tank(
                class_7923.field_41178.method_10221(
                        stack.method_7909()
                )
        ).isPresent();
    }
}
