/*
 * Registers the Mega Showdown cosmetic items (keystone, mega bracelet and tera orb, all GENERIC)
 * in the mega_showdown namespace through CosmeticItemFactory. An id already in the item registry
 * is reused rather than registered again. registerToCreativeTabs then lists the items in the
 * vanilla tools tab through Fabric API's ItemGroupEvents.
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

public final class MegaShowdownItems {
	private static final List<String> GENERIC_PATHS = List.of("keystone", "mega_bracelet", "tera_orb");
	private static final Map<class_2960, class_1792> ITEMS_MUTABLE = new LinkedHashMap<>();

	private MegaShowdownItems() {
	}

	public static void registerAll() {
		for (String path : GENERIC_PATHS) {
			class_2960 id = class_2960.method_60655("mega_showdown", path);
			ITEMS_MUTABLE.put(id, class_7923.field_41178.method_17966(id)
				.orElseGet(() -> class_2378.method_10230(class_7923.field_41178, id, CosmeticItemFactory.create(path, CosmeticItemKind.GENERIC))));
		}
	}

	public static void registerToCreativeTabs() {
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
			.register(entries -> ITEMS_MUTABLE.values().forEach(item -> entries.method_45420(new class_1799(item))));
	}

	public static Map<class_2960, class_1792> items() {
		return Collections.unmodifiableMap(ITEMS_MUTABLE);
	}
}
