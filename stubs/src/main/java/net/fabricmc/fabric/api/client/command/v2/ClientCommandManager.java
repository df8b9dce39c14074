// Stand-in for Fabric API's ClientCommandManager: builders for client commands, and the client's own dispatcher, built as
// the client joins a world and asked first for each typed command.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_7157;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();

    private ClientCommandManager() {
    }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Builds a new dispatcher, as the client joins a world; the callback's listeners add their commands. */
    public static void createDispatcher(class_7157 registryAccess) {
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess);
    }

    /**
     * Runs a typed command (without its "/") when its first word is a client command, telling the source of a bad one;
     * false when it is none, so the server gets it.
     */
    public static boolean execute(String command, FabricClientCommandSource source) {
        if (dispatcher.findNode(List.of(command.trim().split(" +", 2)[0])) == null) {
            return false;
        }
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.sendError(class_2561.method_43470(exception.getMessage()));
        }
        return true;
    }
}
