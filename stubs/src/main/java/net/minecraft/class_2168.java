// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, at which permission
// level, and where its feedback goes (nowhere when silent).
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_2165 output;
    private final class_243 position;
    private final class_3218 world;
    private final int level;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final boolean silent;

    public class_2168(class_2165 output, class_243 position, class_3218 world, int level, MinecraftServer server,
            class_1297 entity, boolean silent) {
        this.output = output;
        this.position = position;
        this.world = world;
        this.level = level;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public class_2168 method_9206(int level) {
        return new class_2168(output, position, world, level, server, entity, silent);
    }

    public class_2168 method_9217() {
        return new class_2168(output, position, world, level, server, entity, true);
    }

    public class_2168 method_9227(class_3218 world) {
        return new class_2168(output, position, world, level, server, entity, silent);
    }

    public class_2168 method_9208(class_243 position) {
        return new class_2168(output, position, world, level, server, entity, silent);
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_243 method_9222() {
        return position;
    }

    /** The entity running the command (`@s`), or null for the server itself. */
    public class_1297 method_9228() {
        return entity;
    }

    /** Feedback to the output unless silent; the host has no other operators to broadcast to. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (!silent) {
            output.method_43496(feedback.get());
        }
    }

    public void method_9213(class_2561 message) {
        if (!silent) {
            output.method_43496(message);
        }
    }
}
