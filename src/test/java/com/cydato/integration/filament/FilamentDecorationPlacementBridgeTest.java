/*
 * Filament bridge on the started server, with the Filament stand-in registering the decoration
 * cobblemonbrasil:cristais_picareta_rubi_decoracao: using the cristais item on a block places the
 * decoration with the held stack's components, takes one item (none in creative) and counts the
 * used stat; an eligible item without a mapping is left to the game.
 */
package com.cydato.integration.filament;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cydato.TestHost;
import com.cydato.registry.CobblemonBrasilCosmeticItems;

import de.tomalbrc.filament.decoration.block.entity.DecorationBlockEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_3965;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/**
 * Each use is aimed at a different column (x = 200, 201, 202), so one placement never blocks or
 * hides the result of the next.
 */
class FilamentDecorationPlacementBridgeTest {
    /**
     * The three uses share one player and build on each other: the survival placement, then the
     * creative placement with the same stack, then the unmapped item.
     */
    @Test
    void cristaisItemPlacesItsDecorationWithTheHeldComponents() {
        TestHost.run("join Decorador");
        // The joined player is found by name in the server's player list; orElseThrow fails the
        // test if the join did not add it.
        class_3222 player = TestHost.get().server().method_3760().method_14571().stream()
            .filter(candidate -> candidate.method_5477().getString().equals("Decorador")).findFirst().orElseThrow();
        class_1792 rubi = CobblemonBrasilCosmeticItems.items().get(class_2960.method_60655("cobblemonbrasil", "cristais_picareta_rubi"));
        class_1799 held = new class_1799(rubi, 2);
        class_2487 nbt = new class_2487();
        nbt.method_10582("dono", "Decorador");
        // The compound carries a marker entry ("dono"), so the later check can confirm that this
        // exact data reaches the placed decoration's item.
        held.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
        // The slot holds the same stack object as held, so later count checks on held see what the
        // placement took from the player's slot.
        player.method_31548().field_7547.set(player.method_31548().field_7545, held);

        assertTrue(use(player, 200).method_23665());
        // The decoration is read one block above the clicked block (200, 0, 0).
        DecorationBlockEntity placed = (DecorationBlockEntity) player.method_51469().method_8321(new class_2338(200, 1, 0));
        assertEquals(nbt, placed.getItem().<class_9279>method_57824(class_9334.field_49628).method_57461());
        // Starting from 2, one item is taken: the decoration keeps a count of 1 and the held stack
        // drops from 2 to 1.
        assertEquals(1, placed.getItem().method_7947());
        assertEquals(1, held.method_7947());

        player.method_7336(class_1934.field_9220);
        assertTrue(use(player, 201).method_23665());
        // After the mode switch the count stays at 1, so this second placement took nothing.
        assertEquals(1, held.method_7947());
        // The stat is 2, one for each placement, including the one that took no item.
        assertEquals(2, player.method_14248().method_15025(class_3468.field_15372.method_14956(rubi)));

        player.method_31548().field_7547.set(player.method_31548().field_7545, new class_1799(CobblemonBrasilCosmeticItems.items()
            .get(class_2960.method_60655("cobblemonbrasil", "vehicles_ero_summer_vehicles_v2_bus_backpack"))));
        // field_5811 is the result expected for an item that has no decoration mapping, and no
        // block entity may appear above the clicked block.
        assertEquals(class_1269.field_5811, use(player, 202));
        assertNull(player.method_51469().method_8321(new class_2338(202, 1, 0)));
    }

    /**
     * Uses whatever stack the test last put in the selected slot, clicking block (x, 0, 0).
     */
    private static class_1269 use(class_3222 player, int x) {
        class_3218 world = player.method_51469();
        // The hit point is in the middle of the block's top surface, at y = 1.0 with x + 0.5 and z
        // 0.5.
        class_3965 hit = new class_3965(new class_243(x + 0.5, 1.0, 0.5), class_2350.field_11036, new class_2338(x, 0, 0), false);
        return player.field_13974.method_14262(player, world, player.method_6047(), class_1268.field_5808, hit);
    }
}
