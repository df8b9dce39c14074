/*
 * Hooks a block-use listener that lets a held item stand in for a Filament decoration. The
 * listener acts only when CobblemonBrasilFilamentPlacements accepts the held item's registry id
 * and maps it to an item registered as a DecorationItem; a fresh stack of that decoration item
 * then does the placement. After a placement whose result passes method_23665, the placed
 * DecorationBlockEntity is found by probing positions near the click, and updateComponents
 * receives it with a one-count stack taken from the held item. The held stack then loses one item
 * unless method_7337 holds, and a class_3222 player gets a stat for the original item.
 */
package com.cydato.integration.filament;

import de.tomalbrc.filament.decoration.DecorationItem;
import de.tomalbrc.filament.decoration.block.entity.DecorationBlockEntity;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

public final class FilamentDecorationPlacementBridge {
    /**
     * Set only after the listener is added, so repeated register calls never add a second
     * listener; it is a plain static field with no locking.
     */
    private static boolean registered;

    private FilamentDecorationPlacementBridge() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        UseBlockCallback.EVENT.register(FilamentDecorationPlacementBridge::onUseBlock);
        registered = true;
    }

    /**
     * Every rejection before the placement attempt returns class_1269.field_5811. The checks run
     * in order: player present and method_7325 false, hand not empty, id eligible, mapping
     * present, decoration item registered.
     */
    private static class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
        if (player == null || player.method_7325()) {
            return class_1269.field_5811;
        }

        class_1799 heldStack = player.method_5998(hand);
        if (heldStack.method_7960()) {
            return class_1269.field_5811;
        }

        // A null id from the item registry is handled like an ineligible item.
        class_2960 itemId = class_7923.field_41178.method_10221(heldStack.method_7909());
        if (itemId == null || !CobblemonBrasilFilamentPlacements.isEligible(itemId)) {
            return class_1269.field_5811;
        }

        // An eligible item can still lack a mapping; the empty Optional becomes null and ends
        // handling here.
        class_2960 decorationId = CobblemonBrasilFilamentPlacements.getDecorationId(itemId).orElse(null);
        if (decorationId == null) {
            return class_1269.field_5811;
        }

        // The mapped id must name an item that is a DecorationItem; any other item type, or no
        // item at all, leaves the event untouched.
        class_1792 decorationItemCandidate = class_7923.field_41178.method_17966(decorationId).orElse(null);
        if (!(decorationItemCandidate instanceof DecorationItem decorationItem)) {
            return class_1269.field_5811;
        }

        // When field_9236 is set, field_5812 is returned without placing, consuming or crediting
        // anything; all of that happens only when it is false.
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        // The decoration's own method_7884 sees a new stack of the decoration item, never the held
        // item. droppedStack is taken from the held stack before its count changes.
        class_1799 placementStack = new class_1799(decorationItem);
        class_1799 droppedStack = heldStack.method_46651(1);
        class_1750 context = new class_1750(player, hand, placementStack, hitResult);
        class_1269 result = decorationItem.method_7884(context);
        // A result failing method_23665 is returned as is, and the held stack keeps its count.
        if (!result.method_23665()) {
            return result;
        }

        // If no decoration is found, the placement still counts and the item is still consumed;
        // only the component update is skipped.
        DecorationBlockEntity placedDecoration = findPlacedDecoration(world, context.method_8037(), hitResult);
        if (placedDecoration != null) {
            DecorationItem.updateComponents(placedDecoration, droppedStack);
        }

        // Captured before the count changes, so the stat names the item that was held even if the
        // stack runs out.
        class_1792 usedItem = heldStack.method_7909();
        if (!player.method_7337()) {
            heldStack.method_7934(1);
        }

        // The stat is keyed by the held item, not by the decoration item that was placed.
        if (player instanceof class_3222 serverPlayer) {
            serverPlayer.method_7259(class_3468.field_15372.method_14956(usedItem));
        }

        return result;
    }

    // Tries the clicked position, the hit block, the adjacent block and finally the surrounding area.
    private static DecorationBlockEntity findPlacedDecoration(class_1937 world, class_2338 contextPos, class_3965 hitResult) {
        // Returns the first match in the order shown; the single-position probes run before the
        // 27-position scan.
        DecorationBlockEntity byContext = getDecorationBlockEntity(world, contextPos);
        if (byContext != null) {
            return byContext;
        }

        class_2338 hitPos = hitResult.method_17777();
        DecorationBlockEntity byHit = getDecorationBlockEntity(world, hitPos);
        if (byHit != null) {
            return byHit;
        }

        // The neighbour is hitPos moved one step in the direction given by method_17780 of the hit
        // result.
        DecorationBlockEntity byOffset = getDecorationBlockEntity(world, hitPos.method_10093(hitResult.method_17780()));
        if (byOffset != null) {
            return byOffset;
        }

        return findNearbyDecoration(world, contextPos);
    }

    /**
     * Scans the 3x3x3 cube around origin with x outermost, then y, then z, starting at offset
     * (-1,-1,-1); the first match wins, so offset (-1,0,0) is found before (0,-1,-1). Returns null
     * if none of the 27 positions hold a decoration.
     */
    private static DecorationBlockEntity findNearbyDecoration(class_1937 world, class_2338 origin) {
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    DecorationBlockEntity blockEntity = getDecorationBlockEntity(world, origin.method_10069(x, y, z));
                    if (blockEntity != null) {
                        return blockEntity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null when the block entity at pos is missing or of another type.
     */
    private static DecorationBlockEntity getDecorationBlockEntity(class_1937 world, class_2338 pos) {
        return world.method_8321(pos) instanceof DecorationBlockEntity decorationBlockEntity ? decorationBlockEntity : null;
    }
}
