/*
 * Registers seven goggle items, five tank items and ten weapon items, plus the projectile entity
 * type, all from one registerAll call. Each registration first looks the id up in the game
 * registry and reuses any entry already there. The registered objects are kept in
 * insertion-ordered maps that callers read through unmodifiable views. The items use the
 * cobblemonbrasil namespace, while the projectile type uses cydato.
 */
package com.cydato.registry;

import com.cydato.entity.EventGunProjectileEntity;
import com.cydato.item.EventGunGoggleItem;
import com.cydato.item.EventGunItem;
import com.cydato.item.EventGunTankItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class EventGunItems {
	public static final class_2960 PROJECTILE_ID = class_2960.method_60655("cydato", "event_gun_projectile");

	/**
	 * LinkedHashMap keeps iteration in registration order, so weapons() yields wg_01 through wg_10
	 * in sequence.
	 */
	private static final Map<class_2960, class_1792> WEAPONS_MUTABLE = new LinkedHashMap<>();
	private static final Map<class_2960, class_1792> TANKS_MUTABLE = new LinkedHashMap<>();
	private static final Map<class_2960, class_1792> GOGGLES_MUTABLE = new LinkedHashMap<>();

	/**
	 * Stays null until registerAll runs. It is public and non-final, so any code can reassign it.
	 */
	public static class_1299<EventGunProjectileEntity> PROJECTILE_ENTITY_TYPE;

	private EventGunItems() {
	}

	/**
	 * Must run before weapons(), tanks(), goggles() or PROJECTILE_ENTITY_TYPE are read, otherwise
	 * the maps are empty and the type is null. A second call overwrites the same keys with the
	 * items already in the registry.
	 */
	public static void registerAll() {
		for (int i = 1; i <= 7; i++) {
			class_2960 id = goggleId(i);
			GOGGLES_MUTABLE.put(
				id,
				registerItem(id, new EventGunGoggleItem(new class_1792.class_1793().method_7889(64)))
			);
		}

		for (int i = 1; i <= 5; i++) {
			class_2960 id = tankId(i);
			TANKS_MUTABLE.put(
				id,
				registerItem(id, new EventGunTankItem(new class_1792.class_1793().method_7889(1)))
			);
		}

		for (int i = 1; i <= 10; i++) {
			class_2960 id = weaponId(i);
			WEAPONS_MUTABLE.put(
				id,
				registerItem(id, new EventGunItem(new class_1792.class_1793().method_7889(1)))
			);
		}

		// The builder takes the projectile constructor and the listed settings, and the id string
		// is passed as the final name argument.
		PROJECTILE_ENTITY_TYPE = registerEntityType(
			PROJECTILE_ID,
			class_1299.class_1300.method_5903(EventGunProjectileEntity::new, class_1311.field_17715)
				.method_17687(0.25F, 0.25F)
				.method_27299(8)
				.method_27300(1)
				.method_5905(PROJECTILE_ID.toString())
		);
	}

	/**
	 * The view is backed by the live map, so it shows entries added later and throws on any
	 * attempt to modify it.
	 */
	public static Map<class_2960, class_1792> weapons() {
		return Collections.unmodifiableMap(WEAPONS_MUTABLE);
	}

	public static Map<class_2960, class_1792> tanks() {
		return Collections.unmodifiableMap(TANKS_MUTABLE);
	}

	public static Map<class_2960, class_1792> goggles() {
		return Collections.unmodifiableMap(GOGGLES_MUTABLE);
	}

	/**
	 * %02d pads the index to two digits, so index 3 gives eventguns_summer_wg_03, and 100 gives
	 * three digits with no truncation.
	 */
	public static class_2960 weaponId(int index) {
		return class_2960.method_60655("cobblemonbrasil", String.format(Locale.ROOT, "eventguns_summer_wg_%02d", index));
	}

	public static class_2960 tankId(int index) {
		return class_2960.method_60655("cobblemonbrasil", String.format(Locale.ROOT, "eventguns_summer_bag_%02d", index));
	}

	public static class_2960 goggleId(int index) {
		return class_2960.method_60655("cobblemonbrasil", String.format(Locale.ROOT, "eventguns_summer_hat_%02d", index));
	}

	/**
	 * If the id is already registered, that existing type is returned and the newly built one is
	 * dropped. The unchecked cast assumes the existing entry is a projectile type.
	 */
	static <T extends class_1297> class_1299<T> registerEntityType(class_2960 id, class_1299<T> entityType) {
		Optional<class_1299<?>> existing = class_7923.field_41177.method_17966(id);
		if (existing.isPresent()) {
			return (class_1299<T>) existing.get();
		}
		return class_2378.method_10230(class_7923.field_41177, id, entityType);
	}

	/**
	 * The item object is always constructed by the caller, but orElseGet registers it only when
	 * the id is absent, and otherwise returns the item already in the registry.
	 */
	static class_1792 registerItem(class_2960 id, class_1792 item) {
		return class_7923.field_41178.method_17966(id)
			.orElseGet(() -> class_2378.method_10230(class_7923.field_41178, id, item));
	}
}
