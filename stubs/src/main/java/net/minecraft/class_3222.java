// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server, with its play connection.
// Messages sent to it are kept; a dead player respawns on its next tick, as if its client asked at once.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    /** The player's connection; null until one is opened (see class_3244). */
    public class_3244 field_13987;
    /** Every chat and action bar message sent to this player, in order; the host prints and clears them. */
    public final List<class_2561> messages = new ArrayList<>();
    /** Uses of stacks on blocks go through here. */
    public final class_3225 field_13974 = new class_3225();
    private final class_3442 statHandler = new class_3442();

    /** The UUID is the offline-mode one of the name, as a server without sign-in gives. */
    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, name);
        this.field_13995 = server;
        method_5826(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public class_3442 method_14248() {
        return statHandler;
    }

    public void method_7259(class_3445<?> stat) {
        statHandler.method_15022(this, stat, 1);
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /**
     * Moves the player to a place in a world; changing worlds moves it between the worlds' entities, takes the
     * client along (a new client world) and fires AFTER_PLAYER_CHANGE_WORLD, as Fabric API does.
     */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        class_3218 origin = method_51469();
        method_5808(x, y, z, yaw, pitch);
        if (world != origin) {
            origin.entities.remove(this);
            method_51502(world);
            world.method_8649(this);
            field_13987.connection.changeWorld(world);
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, world);
        }
    }

    /** False when the player already is in that mode. */
    public boolean method_7336(class_1934 gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        return true;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    @Override
    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    /** A player stays dead until it respawns. */
    @Override
    protected void method_6078(class_1282 source) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_6032() <= 0.0F && !method_31481()) {
            field_13995.method_3760().method_14556(this, false);
        }
    }
}
