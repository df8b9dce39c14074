/*
 * Cosmetic items: CosmeticItemFactory.create for every kind, with its stack size, durability,
 * enchantments and the translated lore line at the top of the tooltip when one exists.
 */
package com.cydato.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cydato.item.CosmeticItemFactory.CosmeticItemKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5151;
import net.minecraft.class_7923;
import net.minecraft.class_9300;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class CosmeticItemFactoryTest {
    /**
     * Kept as Integer, not int: in the durability check the conditional has Integer on both sides,
     * so a kind missing from rangedDurability yields null rather than throwing on unboxing.
     */
    private static final Integer NETHERITE_DURABILITY = 2031;

    /**
     * Every kind is checked in one loop, and kind.name() labels each failing assertion.
     */
    @Test
    void everyKindGetsItsStackSizeDurabilityAndHiddenUnbreakable() {
        Map<CosmeticItemKind, Integer> rangedDurability = Map.of(
                CosmeticItemKind.BOW, 384, CosmeticItemKind.CROSSBOW, 465, CosmeticItemKind.SHIELD, 336);
        for (CosmeticItemKind kind : CosmeticItemKind.values()) {
            class_1799 stack = new class_1799(CosmeticItemFactory.create(kind));
            // This relies on enum declaration order: every kind declared from SWORD through HOE,
            // inclusive, counts as a tool, so reordering the enum changes which kinds are expected
            // to be tools.
            boolean tool = kind.compareTo(CosmeticItemKind.SWORD) >= 0 && kind.compareTo(CosmeticItemKind.HOE) <= 0;
            assertEquals(new class_9300(false), stack.method_57824(class_9334.field_49630), kind.name());
            // Only GENERIC is expected to stack to 64; every other kind expects 1.
            assertEquals(kind == CosmeticItemKind.GENERIC ? 64 : 1, (int) stack.method_57824(class_9334.field_50071), kind.name());
            // Tools expect 2031, bow, crossbow and shield expect their mapped values, and any
            // other kind expects no value at field_50072 (null).
            assertEquals(tool ? NETHERITE_DURABILITY : rangedDurability.get(kind), stack.method_57824(class_9334.field_50072), kind.name());
            // Tools expect TRUE at field_50076; every other kind expects the component to be
            // absent.
            assertEquals(tool ? Boolean.TRUE : null, stack.method_57824(class_9334.field_50076), kind.name());
        }
        // The HEAD item must implement class_5151 and report field_6169 from method_7685.
        assertEquals(class_1304.field_6169, ((class_5151) CosmeticItemFactory.create(CosmeticItemKind.HEAD)).method_7685());
    }

    @Test
    void listedCrystalPickaxesAreTheOnlyNonStackableGenericItems() {
        // The same GENERIC kind gives a max count of 1 for this pickaxe path but 64 for the plain
        // gem path below, so the path alone decides.
        assertEquals(1, maxCount(CosmeticItemFactory.create("cristais_picareta_rubi", CosmeticItemKind.GENERIC)));
        assertEquals(64, maxCount(CosmeticItemFactory.create("cristais_rubi", CosmeticItemKind.GENERIC)));
    }

    @Test
    void enchantedKindsCarryHiddenEnchantmentsWithoutGlint() {
        // Kinds missing from this map are expected to have neither enchantments nor a field_49641
        // value.
        Map<CosmeticItemKind, Map<String, Integer>> expected = Map.of(
                CosmeticItemKind.SWORD, Map.of("sharpness", 6),
                CosmeticItemKind.AXE, Map.of("sharpness", 6, "efficiency", 6),
                CosmeticItemKind.PICKAXE, Map.of("efficiency", 6),
                CosmeticItemKind.SHOVEL, Map.of("efficiency", 6),
                CosmeticItemKind.BOW, Map.of("infinity", 1),
                CosmeticItemKind.CROSSBOW, Map.of("infinity", 1));
        for (CosmeticItemKind kind : CosmeticItemKind.values()) {
            class_1799 stack = new class_1799(CosmeticItemFactory.create(kind));
            class_9304 enchantments = stack.method_57824(class_9334.field_49633);
            if (!expected.containsKey(kind)) {
                assertNull(enchantments, kind.name());
                assertNull(stack.method_57824(class_9334.field_49641), kind.name());
                continue;
            }
            // Only the path of each enchantment id is compared, so "sharpness" matches whatever
            // namespace the key has, and levels are compared as values.
            assertEquals(expected.get(kind), enchantments.enchantments().entrySet().stream().collect(Collectors.toMap(
                    entry -> entry.getKey().key().method_29177().method_12832(), Map.Entry::getValue)), kind.name());
            // The enchantments are present but hidden from the tooltip, and field_49641 is
            // explicitly false rather than absent.
            assertEquals(false, enchantments.showInTooltip(), kind.name());
            assertEquals(false, stack.method_57824(class_9334.field_49641), kind.name());
        }
    }

    @Test
    void tooltipStartsWithTheLoreLineOnlyWhenATranslationExists() {
        // The two lore paths expect exactly one tooltip line holding their translated text; the
        // other two paths expect no lines at all.
        assertEquals(List.of("Espada de teste"), tooltip("lore_sword", CosmeticItemKind.SWORD));
        assertEquals(List.of("Gema de teste"), tooltip("lore_gem", CosmeticItemKind.GENERIC));
        assertEquals(List.of(), tooltip("blank_hat", CosmeticItemKind.HEAD));
        assertEquals(List.of(), tooltip("plain_bow", CosmeticItemKind.BOW));
    }

    private static int maxCount(class_1792 item) {
        return new class_1799(item).method_57824(class_9334.field_50071);
    }

    private static List<String> tooltip(String path, CosmeticItemKind kind) {
        // Registered under the cydatotest namespace with the same path given to create, so a path
        // can be registered only once per run.
        class_1792 item = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cydatotest", path),
                CosmeticItemFactory.create(path, kind));
        List<class_2561> lines = new ArrayList<>();
        // Nulls are passed for the other arguments, so the item's tooltip code must not need them.
        item.method_7851(new class_1799(item), null, lines, null);
        return lines.stream().map(class_2561::getString).toList();
    }
}
