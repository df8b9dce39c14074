/*
 * Mega Showdown and CobblemonBrasil cosmetic items: registered by the started mod, listed in the
 * vanilla tools tab, the cristais lore line from the mod's lang file, and ids already in the
 * registry reused by a later registerAll.
 */
package com.cydato.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.TestHost;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class CosmeticItemRegistriesTest {
    @Test
    void startedModRegistersTheItemsAndListsThemInTheToolsTab() {
        // Calling get() ensures the mod has started before its items and the tab listeners are
        // read.
        TestHost.get();
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        // Firing the tools-tab event into a fresh entries object means listed holds only what the
        // registered listeners added.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(entries);
        List<class_1792> listed = entries.getDisplayStacks().stream().map(class_1799::method_7909).toList();

        // Exact totals, 3 and 9, so adding or removing an item in either set must update these
        // numbers.
        assertEquals(3, MegaShowdownItems.items().size());
        assertEquals(9, CobblemonBrasilCosmeticItems.items().size());
        // A sample from each namespace; each must be in the item registry and also in the tab's
        // listing.
        for (String id : List.of("mega_showdown:keystone", "mega_showdown:tera_orb", "cobblemonbrasil:cristais_picareta_safira",
                "cobblemonbrasil:vehicles_ero_summer_vehicles_v2_van_backpack")) {
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(id));
            assertTrue(item != null && listed.contains(item), id);
        }

        class_1792 rubi = CobblemonBrasilCosmeticItems.items().get(class_2960.method_60655("cobblemonbrasil", "cristais_picareta_rubi"));
        List<class_2561> tooltip = new ArrayList<>();
        rubi.method_7851(new class_1799(rubi), null, tooltip, null);
        // Only the first tooltip line is checked, and it must equal the rubi lore text.
        assertEquals("Uma picareta de cristal de rubi para enfeitar o mundo.", tooltip.getFirst().getString());
    }

    @Test
    void idsAlreadyRegisteredAreReused() {
        class_2960 keystone = class_2960.method_60655("mega_showdown", "keystone");
        // Either the keystone already registered by the mod or a plain item registered now, so the
        // id is taken before registerAll runs again.
        class_1792 existing = class_7923.field_41178.method_17966(keystone)
            .orElseGet(() -> class_2378.method_10230(class_7923.field_41178, keystone, new class_1792(new class_1792.class_1793())));

        MegaShowdownItems.registerAll();
        CobblemonBrasilCosmeticItems.registerAll();
        EasterSpecialItems.registerAll();
        // Captured between the two EasterSpecialItems calls, so the second call must leave the
        // field holding the same object.
        var carrotType = EasterSpecialItems.CARROT_PROJECTILE_ENTITY_TYPE;
        EasterSpecialItems.registerAll();

        assertSame(existing, MegaShowdownItems.items().get(keystone));
        assertSame(carrotType, EasterSpecialItems.CARROT_PROJECTILE_ENTITY_TYPE);
        // The map entry must be the very object the registry holds under the rubi id.
        assertSame(class_7923.field_41178.method_10223(class_2960.method_60655("cobblemonbrasil", "cristais_picareta_rubi")),
            CobblemonBrasilCosmeticItems.items().get(class_2960.method_60655("cobblemonbrasil", "cristais_picareta_rubi")));
    }
}
