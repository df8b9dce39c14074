/*
 * Holds, per world save, two maps: tank id to the tick it left a player's hands, and a
 * player/weapon key to the tick its reload lock ends. read and method_75 convert them to and from
 * compounds; depart always calls method_80, while lockWeapon, forgetDeparture and pruneLocks call
 * it only when something changed.
 */
package com.cydato.eventgun;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

/** Persists tank departure times and shared weapon lock expiry ticks. */
public final class EventGunReloadStore extends class_18 {
    private static final class_8645<EventGunReloadStore> TYPE = new class_8645<>(EventGunReloadStore::new, EventGunReloadStore::read, null);
    private final Map<String, Long> weaponLocks = new HashMap<>();
    private final Map<UUID, Long> departures = new HashMap<>();

    /**
     * One shared instance under a fixed name on the method_30002 world, the same world whose time
     * now() reads.
     */
    public static EventGunReloadStore get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(TYPE, "cydato_event_gun_reloads");
    }

    static EventGunReloadStore read(class_2487 nbt, class_7225.class_7874 lookup) {
        EventGunReloadStore store = new EventGunReloadStore();
        class_2487 locks = nbt.method_10562("weaponLocks");
        for (String key : locks.method_10541()) store.weaponLocks.put(key, locks.method_10537(key));
        class_2487 away = nbt.method_10562("departures");
        // Entries whose key is not a valid UUID are skipped.
        for (String key : away.method_10541()) { try { store.departures.put(UUID.fromString(key), away.method_10537(key)); } catch (IllegalArgumentException ignored) { } }
        return store;
    }

    @Override public class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup) {
        class_2487 locks = new class_2487(); weaponLocks.forEach(locks::method_10544); nbt.method_10566("weaponLocks", locks);
        class_2487 away = new class_2487(); departures.forEach((id, tick) -> away.method_10544(id.toString(), tick)); nbt.method_10566("departures", away);
        return nbt;
    }

    /**
     * Keys join the player UUID and the weapon id with a slash; an absent key reads as 0.
     */
    public long weaponUntil(UUID player, String weapon) { return weaponLocks.getOrDefault(player + "/" + weapon, 0L); }
    /**
     * Locks only grow: a later end replaces the old one, and an earlier or equal one is ignored.
     */
    public void lockWeapon(UUID player, String weapon, long until) { String key = player + "/" + weapon; if (until > weaponLocks.getOrDefault(key, 0L)) { weaponLocks.put(key, until); method_80(); } }
    /**
     * A new departure overwrites any older one for the same tank.
     */
    public void depart(UUID tank, long now) { departures.put(tank, now); method_80(); }
    public Long departure(UUID tank) { return departures.get(tank); }
    public void forgetDeparture(UUID tank) { if (departures.remove(tank) != null) method_80(); }
    /**
     * A lock ending exactly at now counts as expired.
     */
    public void pruneLocks(long now) { if (weaponLocks.values().removeIf(until -> until <= now)) method_80(); }

}
