// Stand-in for Fabric API's ServerEntityWorldChangeEvents: a player moved from one world to another.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Fabric API also has AFTER_ENTITY_CHANGE_WORLD; this stub has only the player event.
 */
public final class ServerEntityWorldChangeEvents {
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_WORLD = new Event<>(listeners -> (player, origin, destination) -> {
        for (AfterPlayerChange listener : listeners) {
            listener.afterChangeWorld(player, origin, destination);
        }
    });

    private ServerEntityWorldChangeEvents() {
    }

    @FunctionalInterface
    public interface AfterPlayerChange {
        void afterChangeWorld(class_3222 player, class_3218 origin, class_3218 destination);
    }
}
