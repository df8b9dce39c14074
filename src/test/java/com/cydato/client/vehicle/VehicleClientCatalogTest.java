/*
 * Vehicle client catalog: the synced JSON applied into profiles, looked up by the held stack, with
 * the fallbacks for disabled, invalid and partial entries, and a malformed catalog emptying it.
 */
package com.cydato.client.vehicle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VehicleClientCatalogTest {
    /**
     * KART and BOAT are registered once, when the class loads, through the register helper below,
     * so the catalog's "cydatotest:kart" and "cydatotest:boat" trigger ids resolve to real items
     * for every test.
     */
    private static final class_1792 KART = register("kart");
    private static final class_1792 BOAT = register("boat");

    /**
     * The catalog holds static state, so it is cleared after each test to keep one test's applied
     * JSON from deciding another's lookups.
     */
    @AfterEach
    void clear() {
        VehicleClientCatalog.clear();
    }

    @Test
    void appliedCatalogIsFoundByTriggerStack() {
        // The trigger id carries spaces around it and KART is still found, so apply is expected to
        // trim the id before reading it; offset and rotation are three-number arrays kept in their
        // given order.
        VehicleClientCatalog.apply("""
                {"vehicles":{"kart":{"enabled":true,"triggerItem":" cydatotest:kart ","modelItem":"cydatotest:kart_model",
                 "scale":0.5,"offset":[0,1.5,-0.25],"rotation":[0,90,0],"pose":"standing"}}}
                """);

        VehicleClientCatalog.Profile kart = VehicleClientCatalog.find(new class_1799(KART));
        assertEquals(class_2960.method_60655("cydatotest", "kart_model"), kart.modelItem());
        assertEquals(0.5, kart.scale());
        assertArrayEquals(new double[]{0, 1.5, -0.25}, kart.offset());
        assertArrayEquals(new double[]{0, 90, 0}, kart.rotation());
        assertEquals("standing", kart.pose());
        // A stack with no catalog entry, the empty stack and null all give null rather than a
        // profile or an exception.
        assertNull(VehicleClientCatalog.find(new class_1799(BOAT)));
        assertNull(VehicleClientCatalog.find(class_1799.field_8037));
        assertNull(VehicleClientCatalog.find(null));
    }

    @Test
    void disabledAndInvalidEntriesAreDroppedAndMissingValuesFallBack() {
        // Both kart entries drop out, one by "enabled":false and one by a model id that is not a
        // valid identifier; the two boat entries share one trigger, and the later one, "second",
        // is the one kept.
        VehicleClientCatalog.apply("""
                {"vehicles":{
                 "off":{"enabled":false,"triggerItem":"cydatotest:kart","modelItem":"x:off"},
                 "bad":{"triggerItem":"cydatotest:kart","modelItem":"Not An Id"},
                 "first":{"triggerItem":"cydatotest:boat","modelItem":"x:first"},
                 "second":{"triggerItem":"cydatotest:boat","modelItem":"x:second","scale":-2,
                  "offset":[1,2],"pose":"  "}}}
                """);

        assertNull(VehicleClientCatalog.find(new class_1799(KART)));
        VehicleClientCatalog.Profile boat = VehicleClientCatalog.find(new class_1799(BOAT));
        assertEquals(class_2960.method_60655("x", "second"), boat.modelItem());
        // Each fallback traced: scale -2 becomes 1.0, an offset with only two numbers becomes
        // zeros, the missing rotation becomes zeros and the blank pose becomes "seated".
        assertEquals(1.0, boat.scale());
        assertArrayEquals(new double[]{0, 0, 0}, boat.offset());
        assertArrayEquals(new double[]{0, 0, 0}, boat.rotation());
        assertEquals("seated", boat.pose());
    }

    @Test
    void malformedCatalogEmptiesThePreviousOne() {
        VehicleClientCatalog.apply("{\"vehicles\":{\"boat\":{\"triggerItem\":\"cydatotest:boat\",\"modelItem\":\"x:boat\"}}}");
        assertNotNull(VehicleClientCatalog.find(new class_1799(BOAT)));

        // A "vehicles" array where an object belongs counts as malformed, and the boat profile
        // from the first apply is gone afterwards instead of surviving.
        VehicleClientCatalog.apply("{\"vehicles\":[1,2]}");
        assertNull(VehicleClientCatalog.find(new class_1799(BOAT)));
    }

    /**
     * Puts a new item with default settings into the registry under the "cydatotest" namespace and
     * returns it.
     */
    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cydatotest", path),
                new class_1792(new class_1792.class_1793()));
    }
}
