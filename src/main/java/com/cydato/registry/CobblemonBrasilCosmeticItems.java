/*
 * Registers the CobblemonBrasil cosmetic items in the cobblemonbrasil namespace through
 * CosmeticItemFactory: the five cristais pickaxes, which the Filament bridge can place as
 * decorations, and the four vehicle backpacks that VehicleServerConfig uses as triggers, all
 * GENERIC. An id already in the item registry is reused rather than registered again.
 * registerToCreativeTabs then lists the items in the vanilla tools tab through Fabric API's
 * ItemGroupEvents.
 */
package com.cydato.registry;

import com.cydato.item.CosmeticItemFactory;
import com.cydato.item.CosmeticItemFactory.CosmeticItemKind;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class CobblemonBrasilCosmeticItems {
	public static final String NAMESPACE = "cobblemonbrasil";
	public static final List<String> CRISTAIS_PICARETAS = List.of(
		"cristais_picareta_ametista",
		"cristais_picareta_esmeralda",
		"cristais_picareta_quartzo",
		"cristais_picareta_rubi",
		"cristais_picareta_safira"
	);
	private static final List<String> VEHICLE_BACKPACKS = List.of(
		"vehicles_ero_summer_vehicles_v2_bus_backpack",
		"vehicles_ero_summer_vehicles_v2_car_backpack",
		"vehicles_ero_summer_vehicles_v2_motorcycle_backpack",
		"vehicles_ero_summer_vehicles_v2_van_backpack"
	);
	private static final Map<class_2960, class_1792> ITEMS_MUTABLE = new LinkedHashMap<>();

	private CobblemonBrasilCosmeticItems() {
	}

	public static void registerAll() {
		CRISTAIS_PICARETAS.forEach(path -> register(path, CosmeticItemKind.GENERIC));
		VEHICLE_BACKPACKS.forEach(path -> register(path, CosmeticItemKind.GENERIC));
	}

	public static void registerToCreativeTabs() {
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
			.register(entries -> ITEMS_MUTABLE.values().forEach(item -> entries.method_45420(new class_1799(item))));
	}

	public static Map<class_2960, class_1792> items() {
		return Collections.unmodifiableMap(ITEMS_MUTABLE);
	}

	private static void register(String path, CosmeticItemKind kind) {
		class_2960 id = class_2960.method_60655(NAMESPACE, path);
		ITEMS_MUTABLE.put(id, class_7923.field_41178.method_17966(id)
			.orElseGet(() -> class_2378.method_10230(class_7923.field_41178, id, CosmeticItemFactory.create(path, kind))));
	}
}
