/*
 * Keeps each tank's reload progress in its own item data and mirrors reload locks onto item
 * cooldowns, driven by server tick hooks and per-item ticks. At tick start every player's hand
 * stacks are compared with the set seen last time, and tanks that left the hands get a departure
 * tick in EventGunReloadStore; inventoryTick later replays that time away, advances the state and
 * may start an equipped reload. beginReload both persists a weapon lock in the store and sets
 * cooldowns through setCooldownAtLeast, whose in-memory records are pruned at tick end. All ticks
 * come from now, so they can be compared directly.
 */
package com.cydato.eventgun;

import com.cydato.config.EventGunsConfig;
import com.cydato.item.EventGunTankItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/** Server authority for delayed tank recharge and shared weapon cooldown. */
public final class EventGunReloadService {
    /**
     * Keys inside the stack's custom data compound; readState and writeState must use the same
     * keys or saved progress is lost.
     */
    private static final String ID = "event_guns_tank_uuid";
    private static final String USED = "event_guns_reloads_used";
    private static final String MODE = "event_guns_reload_mode";
    private static final String START = "event_guns_reload_start";
    private static final String END = "event_guns_reload_end";
    private static final String HELD = "event_guns_tank_held";
    /**
     * Per player, the tank ids found in the hands at the last check; it lives only in memory, so
     * the first check after it is emptied records no departures.
     */
    private static final Map<UUID, Set<UUID>> LAST_HELD = new HashMap<>();
    /**
     * Per player, item id to the tick at which the cooldown this class last set should end; it
     * lets setCooldownAtLeast tell its own cooldowns from ones set elsewhere.
     */
    private static final Map<UUID, Map<String, Long>> COOLDOWN_UNTIL = new HashMap<>();

    private EventGunReloadService() {}

    /** Registers tank-reload and selected-weapon cooldown lifecycle handlers. */
    public static void register() {
        ServerTickEvents.START_SERVER_TICK.register(EventGunReloadService::trackHands);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Expired persisted locks go first; then in-memory cooldown records ending at or
            // before now are dropped, and players left with no records lose their map entirely.
            EventGunReloadStore.get(server).pruneLocks(now(server));
            COOLDOWN_UNTIL.values().forEach(
                    locks -> locks.values().removeIf(
                            until -> until <= now(server)
                    )
            );
            COOLDOWN_UNTIL.values().removeIf(Map::isEmpty);
            for (class_3222 player : server.method_3760().method_14571()) {
                EventGunsNetwork.sendReloadState(player, false);
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> {
                    // Only this player's memory is dropped; the persisted lock in
                    // EventGunReloadStore stays, so setCooldownAtLeast can still raise a cooldown
                    // to it after a rejoin.
                    LAST_HELD.remove(handler.method_32311().method_5667());
                    COOLDOWN_UNTIL.remove(handler.method_32311().method_5667());
                    EventGunsNetwork.clearReloadState(handler.method_32311().method_5667());
                }
        );
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // The static maps outlive a server instance, so they are emptied to keep one server's
            // players out of the next one started in the same process.
            LAST_HELD.clear();
            COOLDOWN_UNTIL.clear();
            EventGunsNetwork.clearReloadStates();
        });
    }
    public static long now(MinecraftServer server) {
        return server.method_30002().method_8510();
    }

    private static void trackHands(MinecraftServer server) {
        EventGunReloadStore store = EventGunReloadStore.get(server);
        long now = now(server);
        for (class_3222 player : server.method_3760().method_14571()) {
            trackHands(player, store, now);
        }
    }
    /** Synchronously reflects an equip or unequip transition for one player. */
    public static void trackHands(class_3222 player) {
        trackHands(
                player,
                EventGunReloadStore.get(player.field_13995),
                now(player.field_13995)
        );
    }

    /**
     * Stamps an id on any tank in the two hand stacks, then records a departure at now for each
     * tank held last time but missing now. Because the new set replaces the old one, a tank that
     * stays put yields nothing, and a tank present in both hands counts once.
     */
    private static void trackHands(
            class_3222 player,
            EventGunReloadStore store,
            long now
    ) {
        Set<UUID> current = new HashSet<>();
        for (class_1799 stack : new class_1799[]{
                player.method_6047(),
                player.method_6079()
        }) {
            if (stack.method_7909() instanceof EventGunTankItem) {
                current.add(ensureId(stack));
            }
        }
        Set<UUID> previous = LAST_HELD.put(
                player.method_5667(),
                current
        );
        if (previous != null) {
            for (UUID tank : previous) {
                if (!current.contains(tank)) {
                    store.depart(tank, now);
                }
            }
        }
    }

    /**
     * Returns null for a stack with no stored id; ensureId is the only place here that adds one.
     */
    public static UUID tankId(class_1799 stack) {
        class_2487 data = data(stack);
        return data.method_25928(ID)
                ? data.method_25926(ID)
                : null;
    }

    /**
     * The new id is written back by replacing the component, because the compound from data is not
     * attached to the stack when it had none.
     */
    private static UUID ensureId(class_1799 stack) {
        UUID id = tankId(stack);
        if (id == null) {
            id = UUID.randomUUID();
            class_2487 data = data(stack);
            data.method_25927(ID, id);
            stack.method_57379(
                    class_9334.field_49628,
                    class_9279.method_57456(data)
            );
        }
        return id;
    }

    /**
     * A mode string other than EQUIPPED or STORED, including a missing one, gives NONE, and a
     * negative reload count reads as 0; shots used come from EventGunTankItem rather than this
     * compound.
     */
    public static TankReloadState readState(class_1799 stack) {
        class_2487 data = data(stack);
        TankReloadState.Mode mode = switch (data.method_10558(MODE)) {
            case "EQUIPPED" -> TankReloadState.Mode.EQUIPPED;
            case "STORED" -> TankReloadState.Mode.STORED;
            default -> TankReloadState.Mode.NONE;
        };
        return new TankReloadState(
                EventGunTankItem.getShotsUsed(stack),
                Math.max(
                        0,
                        data.method_10550(USED)
                ),
                mode,
                data.method_10537(START),
                data.method_10537(END),
                data.method_10577(HELD)
        );
    }

    private static class_2487 data(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        return component != null
                ? component.method_57461()
                : new class_2487();
    }

    /**
     * Writes every field even if only one changed, re-attaches the compound as the stack's
     * component, then stores shots used through EventGunTankItem.
     */
    private static void writeState(
            class_1799 stack,
            TankReloadState state
    ) {
        class_2487 data = data(stack);
        data.method_10569(USED, state.reloadsUsed());
        data.method_10582(
                MODE,
                state.mode().name()
        );
        data.method_10544(
                START,
                state.startedAt()
        );
        data.method_10544(
                END,
                state.completesAt()
        );
        data.method_10556(
                HELD,
                state.held()
        );
        stack.method_57379(
                class_9334.field_49628,
                class_9279.method_57456(data)
        );
        EventGunTankItem.setShotsUsed(
                stack,
                state.shotsUsed()
        );
    }

    /**
     * A tank id with no config profile falls back to a finite policy of 0 max reloads and 100
     * unequipped reload ticks.
     */
    public static TankReloadState.Policy policy(class_1799 stack) {
        EventGunsConfig.TankProfile profile = EventGunsConfig.get()
                .tank(
                        class_7923.field_41178.method_10221(
                                stack.method_7909()
                        )
                )
                .orElse(null);
        return profile != null
                ? new TankReloadState.Policy(
                profile.reload().infinite(),
                profile.reload().maxReloads(),
                profile.reload().unequippedReloadTicks()
        )
                : new TankReloadState.Policy(
                false,
                0,
                100
        );
    }

    /** Calculates the state the tank would have once equipped, including departure recovery. */
    public static TankReloadState previewEquippedState(class_1799 stack, class_3222 player) {
        // Mirrors the first half of inventoryTick without writing the stack or forgetting the
        // departure, so tanks can be ranked without changing them; with a departure at tick 500
        // and now 800, the state is marked unheld at 500 and held at 800, so the 300 ticks between
        // count as time away.
        TankReloadState state = readState(stack);
        TankReloadState.Policy policy = policy(stack);
        UUID id = tankId(stack);
        Long departure = id != null
                ? EventGunReloadStore.get(player.field_13995).departure(id)
                : null;
        if (departure != null) {
            state = state.hold(false, departure, policy);
        }
        return state.hold(true, now(player.field_13995), policy);
    }

    /** Advances hold-to-reload, recovers time spent away from the hands, and starts missing-charge reloads. */
    public static void inventoryTick(class_1799 stack, class_3222 player) {
        EventGunTankItem.ensureInitialized(stack);
        // The id is forced before the store lookup, so even a tank never seen in the hands has a
        // key to check.
        UUID id = ensureId(stack);
        long now = now(player.field_13995);
        TankReloadState.Policy policy = policy(stack);
        TankReloadState before = readState(stack);
        TankReloadState state = before;
        EventGunReloadStore store = EventGunReloadStore.get(player.field_13995);
        Long departure = store.departure(id);
        // A departure is replayed once and then forgotten, so the same away time is not counted
        // again on the next tick.
        if (departure != null) {
            state = state.hold(false, departure, policy);
            store.forgetDeparture(id);
        }
        // Identity, not equality: only the exact stack objects in the hands count as held, so an
        // identical tank elsewhere in the inventory stays unheld.
        boolean held = stack == player.method_6079()
                || stack == player.method_6047();
        state = state.hold(held, now, policy);
        if (!state.equals(before)) {
            writeState(stack, state);
        }
        EventGunsConfig.WeaponProfile weapon = EventGunsConfig.get()
                .weapon(
                        class_7923.field_41178.method_10221(
                                player.method_6047().method_7909()
                        )
                )
                .orElse(null);
        // An automatic reload starts only for a held tank listed by the enabled held weapon in
        // TANK mode, not when method_7337 is true and creativeBypass is on, and only when charges
        // fall below one shot; with 2 per shot and 1 left it starts, with 2 left it does not.
        if (
                held
                        && weapon != null
                        && weapon.enabled()
                        && weapon.ammo().mode() == EventGunsConfig.AmmoMode.TANK
                        && weapon.ammo().tankIds().contains(
                class_7923.field_41178.method_10221(stack.method_7909())
        )
                        && (
                        !player.method_7337()
                                || !weapon.ammo().creativeBypass()
                )
                        && EventGunTankItem.getRemainingCharges(stack)
                < weapon.ammo().consumePerShot()
        ) {
            beginReload(stack, player, weapon);
        }
    }

    /** Starts an equipped reload only when the reload state actually changes to equipped mode. */
    public static boolean beginReload(
            class_1799 stack,
            class_3222 player,
            EventGunsConfig.WeaponProfile weapon
    ) {
        TankReloadState before = readState(stack);
        TankReloadState state = before.beginEquipped(
                now(player.field_13995),
                weapon.reloadTicks(),
                policy(stack)
        );
        // false means nothing was started: either beginEquipped left the state as it was, or the
        // result is not EQUIPPED; in both cases no lock or cooldown is touched.
        if (
                state.equals(before)
                        || state.mode() != TankReloadState.Mode.EQUIPPED
        ) {
            return false;
        }
        writeState(stack, state);
        // The lock is persisted under the weapon's item id, while cooldowns are set on both the
        // held weapon item and the tank item, each for at least reloadTicks.
        EventGunReloadStore.get(player.field_13995).lockWeapon(
                player.method_5667(),
                weapon.itemId().toString(),
                state.completesAt()
        );
        setCooldownAtLeast(
                player,
                player.method_6047().method_7909(),
                weapon.reloadTicks()
        );
        setCooldownAtLeast(
                player,
                stack.method_7909(),
                weapon.reloadTicks()
        );
        return true;
    }

    public static long weaponUntil(class_3222 player, String weapon) {
        return EventGunReloadStore.get(player.field_13995).weaponUntil(
                player.method_5667(),
                weapon
        );
    }

    /** Enforces the weapon lock without shortening cooldowns that are already running. */
    public static void setCooldownAtLeast(class_1657 player, class_1792 item, int ticks) {
        // Only server players get a cooldown here; any other player is ignored.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }
        long now = now(serverPlayer.field_13995);
        Map<String, Long> locks = COOLDOWN_UNTIL.computeIfAbsent(
                player.method_5667(),
                ignored -> new HashMap<>()
        );
        String id = class_7923.field_41178.method_10221(item).toString();
        long previous = locks.getOrDefault(id, 0L);
        boolean cooling = player.method_7357().method_7904(item);

        // A running cooldown is left alone when this class never recorded one for the item, or its
        // record already ends after now + ticks; with now 1000 and ticks 40, a record at 1060
        // stays, while one at 1020 is raised.
        if (cooling && (previous == 0L || previous > now + ticks)) {
            return;
        }
        // The end is also pushed out to any persisted lock for this id: with now 1000, ticks 40
        // and a lock at 1100, the cooldown runs 100 ticks; the length is capped to fit an int.
        long until = Math.max(
                now + ticks,
                weaponUntil(serverPlayer, id)
        );
        player.method_7357().method_7906(
                item,
                (int) Math.min(Integer.MAX_VALUE, until - now)
        );
        locks.put(id, until);
    }

    /** Selects the tank that the held weapon would actually spend. */
    public static class_1799 displayTank(class_3222 player) {
        EventGunsConfig.WeaponProfile weapon = EventGunsConfig.get()
                .weapon(
                        class_7923.field_41178.method_10221(
                                player.method_6047().method_7909()
                        )
                )
                .orElse(null);
        // In TANK mode the choice is delegated to EventGunsRuntime.selectedTank; otherwise only a
        // tank in the offhand is shown, and any other stack gives class_1799.field_8037.
        if (
                weapon != null
                        && weapon.ammo().mode()
                        == EventGunsConfig.AmmoMode.TANK
        ) {
            return EventGunsRuntime.selectedTank(
                    player,
                    weapon.ammo()
            );
        }
        return player.method_6079().method_7909()
                instanceof EventGunTankItem
                ? player.method_6079()
                : class_1799.field_8037;
    }
}
