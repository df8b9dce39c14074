// Stand-in for the few vanilla Minecraft commands that runs need, in vanilla syntax and only these forms:
// say <text>, kill <target>, tag <target> add|remove <tag>, give <player> <item> [count],
// summon <entity> <x> <y> <z>, item replace entity <target> armor.head|weapon.mainhand|weapon.offhand|hotbar.<n>
// with <item> [count], gamemode survival|creative|spectator <player>, tp <target> <x> <y> <z>,
// execute in <world> run <command>, and the host's tick <n>, join <name>, stop. A target is a player name, an
// entity UUID or @s; a coordinate may be relative to the source (~).
package net.fabricmc.loader.standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Registers each command on the dispatcher, mostly through withArguments, which hands the handler
 * the rest of the line as one string. Handlers split that string with words, resolve names through
 * target or player, and report through feedback. The stop Runnable is only run by the stop
 * command, and execute in runs its inner command through the same dispatcher.
 */
final class VanillaCommands {
    private VanillaCommands() {
    }

    @FunctionalInterface
    private interface Handler {
        void run(class_2168 source, String arguments) throws CommandSyntaxException;
    }

    static void register(CommandDispatcher<class_2168> dispatcher, Runnable stop) {
        dispatcher.register(withArguments("say", 2, (source, text) -> {
            class_1297 sender = source.method_9228();
            class_2561 message = class_2561.method_43470("[" + (sender == null ? "Server" : sender.method_5477().getString()) + "] " + text);
            source.method_9211().method_3760().method_14571().forEach(player -> player.method_7353(message, false));
            source.method_9211().method_43496(message);
        }));
        dispatcher.register(withArguments("kill", 2, (source, arguments) -> {
            class_1297 target = target(source, words(arguments, 1, 1)[0]);
            if (target instanceof class_1309 living) {
                living.method_5643(living.method_48923().method_54957(), Float.MAX_VALUE);
            } else {
                target.method_31472();
            }
            feedback(source, "Killed " + target.method_5477().getString());
        }));
        dispatcher.register(withArguments("tag", 2, (source, arguments) -> {
            String[] words = words(arguments, 3, 3);
            class_1297 target = target(source, words[0]);
            boolean changed = switch (words[1]) {
                case "add" -> target.method_5752().add(words[2]);
                case "remove" -> target.method_5752().remove(words[2]);
                default -> throw new CommandSyntaxException("Expected add or remove: " + words[1]);
            };
            if (!changed) {
                throw new CommandSyntaxException("Nothing changed");
            }
            feedback(source, (words[1].equals("add") ? "Added tag '" + words[2] + "' to " : "Removed tag '" + words[2] + "' from ")
                + target.method_5477().getString());
        }));
        dispatcher.register(withArguments("give", 2, (source, arguments) -> {
            String[] words = words(arguments, 2, 3);
            class_3222 player = player(source, words[0]);
            class_1799 stack = stack(words[1], words.length > 2 ? words[2] : "1");
            List<class_1799> main = player.method_31548().field_7547;
            // Unlike vanilla give, which merges the items into matching stacks and drops what does
            // not fit as an item entity, this stub puts the whole stack into the first empty
            // main-inventory slot and fails when there is none.
            int slot = IntStream.range(0, main.size()).filter(index -> main.get(index).method_7960()).findFirst().orElse(-1);
            if (slot < 0) {
                throw new CommandSyntaxException("No free inventory slot for " + player.method_5477().getString());
            }
            player.method_31548().field_7547.set(slot, stack);
            feedback(source, "Gave " + stack.method_7947() + " [" + words[1] + "] to " + player.method_5477().getString());
        }));
        dispatcher.register(withArguments("summon", 2, (source, arguments) -> {
            String[] words = words(arguments, 4, 4);
            class_1299<?> type = class_7923.field_41177.method_10223(id(words[0]));
            class_1297 entity = type == null ? null : type.method_5883(source.method_9225());
            if (entity == null) {
                throw new CommandSyntaxException("Unable to summon entity " + words[0]);
            }
            class_243 pos = position(source, words, 1);
            entity.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
            source.method_9225().method_8649(entity);
            feedback(source, "Summoned new " + entity.method_5477().getString() + " " + entity.method_5845());
        }));
        dispatcher.register(class_2170.method_9247("item").requires(source -> source.method_9259(2))
            .then(class_2170.method_9247("replace").then(withArguments("entity", 2, (source, arguments) -> {
                String[] words = words(arguments, 4, 5);
                class_1297 target = target(source, words[0]);
                if (!words[2].equals("with")) {
                    throw new CommandSyntaxException("Expected with: " + words[2]);
                }
                class_1799 stack = stack(words[3], words.length > 4 ? words[4] : "1");
                replaceSlot(target, words[1], stack);
                feedback(source, "Replaced a slot on " + target.method_5477().getString() + " with " + words[3]);
            }))));
        dispatcher.register(withArguments("gamemode", 2, (source, arguments) -> {
            String[] words = words(arguments, 2, 2);
            class_1934 mode = switch (words[0]) {
                case "survival" -> class_1934.field_9215;
                case "creative" -> class_1934.field_9220;
                case "spectator" -> class_1934.field_9219;
                default -> throw new CommandSyntaxException("Unknown game mode: " + words[0]);
            };
            class_3222 player = player(source, words[1]);
            player.method_7336(mode);
            feedback(source, "Set " + player.method_5477().getString() + "'s game mode to " + words[0]);
        }));
        dispatcher.register(withArguments("tp", 2, (source, arguments) -> {
            String[] words = words(arguments, 4, 4);
            class_1297 target = target(source, words[0]);
            class_243 pos = position(source, words, 1);
            class_3218 world = source.method_9225();
            if (target instanceof class_3222 player) {
                player.method_14251(world, pos.field_1352, pos.field_1351, pos.field_1350, player.method_36454(), player.method_36455());
            } else if (target.method_37908() == world) {
                target.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
            } else {
                // Vanilla tp can also move a non-player entity into another world. This stub only
                // moves non-players within the world they are already in.
                throw new CommandSyntaxException("Only players change worlds here");
            }
            feedback(source, String.format(Locale.ROOT, "Teleported %s to %.6f, %.6f, %.6f", target.method_5477().getString(),
                pos.field_1352, pos.field_1351, pos.field_1350));
        }));
        dispatcher.register(class_2170.method_9247("execute").requires(source -> source.method_9259(2))
            .then(withArguments("in", 2, (source, arguments) -> {
                String[] words = arguments.split(" +", 3);
                class_3218 world = words.length < 3 ? null : source.method_9211().method_3847(class_5321.method_29179(class_7924.field_41223, id(words[0])));
                if (world == null || !words[1].equals("run")) {
                    throw new CommandSyntaxException("Expected execute in <world> run <command>: " + arguments);
                }
                dispatcher.execute(words[2], source.method_9227(world));
            })));
        dispatcher.register(withArguments("tick", 3, (source, arguments) -> {
            int ticks = number(words(arguments, 1, 1)[0]);
            MinecraftServer server = source.method_9211();
            for (int i = 0; i < ticks; i++) {
                server.method_3748(() -> true);
            }
            feedback(source, "Stepped " + ticks + " ticks (world time " + server.method_30002().method_8510() + ")");
        }));
        dispatcher.register(withArguments("join", 4, (source, arguments) -> {
            class_3222 player = source.method_9211().method_3760().join(words(arguments, 1, 1)[0], false);
            feedback(source, player.method_5477().getString() + " joined the game (" + player.method_5845() + ")");
        }));
        dispatcher.register(class_2170.method_9247("stop").requires(source -> source.method_9259(4)).executes(context -> {
            feedback(context.getSource(), "Stopping the server");
            stop.run();
            return 1;
        }));
    }

    /** A command word followed by the rest of the line, which the handler parses. */
    private static LiteralArgumentBuilder<class_2168> withArguments(String name, int level, Handler handler) {
        return class_2170.method_9247(name).requires(source -> source.method_9259(level))
            .then(RequiredArgumentBuilder.<class_2168>argument("arguments", StringArgumentType.greedyString())
                .executes(context -> {
                    handler.run(context.getSource(), StringArgumentType.getString(context, "arguments"));
                    return 1;
                }));
    }

    private static void feedback(class_2168 source, String text) {
        source.method_9226(() -> class_2561.method_43470(text), true);
    }

    private static String[] words(String arguments, int min, int max) throws CommandSyntaxException {
        String[] words = arguments.trim().split(" +");
        if (words.length < min || words.length > max) {
            throw new CommandSyntaxException("Expected " + min + (max > min ? " to " + max : "") + " arguments: " + arguments);
        }
        return words;
    }

    private static int number(String word) throws CommandSyntaxException {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException exception) {
            throw new CommandSyntaxException("Expected a whole number: " + word);
        }
    }

    private static class_2960 id(String word) throws CommandSyntaxException {
        class_2960 id = class_2960.method_12829(word);
        if (id == null) {
            throw new CommandSyntaxException("Invalid id: " + word);
        }
        return id;
    }

    /** Three coordinates from words[from]; "~" or "~<d>" counts from the source's position. */
    private static class_243 position(class_2168 source, String[] words, int from) throws CommandSyntaxException {
        class_243 origin = source.method_9222();
        double[] base = {origin.field_1352, origin.field_1351, origin.field_1350};
        double[] pos = new double[3];
        for (int i = 0; i < 3; i++) {
            String word = words[from + i];
            try {
                pos[i] = word.startsWith("~") ? base[i] + (word.length() > 1 ? Double.parseDouble(word.substring(1)) : 0.0)
                    : Double.parseDouble(word);
            } catch (NumberFormatException exception) {
                throw new CommandSyntaxException("Expected a coordinate: " + word);
            }
        }
        return new class_243(pos[0], pos[1], pos[2]);
    }

    private static class_1799 stack(String itemId, String count) throws CommandSyntaxException {
        class_1792 item = class_7923.field_41178.method_10223(id(itemId));
        if (item == null) {
            throw new CommandSyntaxException("Unknown item: " + itemId);
        }
        return new class_1799(item, number(count));
    }

    /** @s, an online player's name, or the UUID of an entity in any world. */
    private static class_1297 target(class_2168 source, String word) throws CommandSyntaxException {
        class_1297 found = null;
        if (word.equals("@s")) {
            found = source.method_9228();
        } else {
            for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                if (player.method_5477().getString().equals(word)) {
                    found = player;
                }
            }
            if (found == null && word.length() == 36) {
                try {
                    UUID uuid = UUID.fromString(word);
                    for (class_3218 world : source.method_9211().method_3738()) {
                        found = found != null ? found : world.method_14190(uuid);
                    }
                } catch (IllegalArgumentException notUuid) {
                    // neither a player nor a UUID
                }
            }
        }
        if (found == null || found.method_31481()) {
            throw new CommandSyntaxException("No entity was found: " + word);
        }
        return found;
    }

    private static class_3222 player(class_2168 source, String word) throws CommandSyntaxException {
        if (!(target(source, word) instanceof class_3222 player)) {
            throw new CommandSyntaxException("No player was found: " + word);
        }
        return player;
    }

    private static void replaceSlot(class_1297 target, String slot, class_1799 stack) throws CommandSyntaxException {
        if (slot.startsWith("hotbar.") && target instanceof class_3222 player) {
            int index = number(slot.substring("hotbar.".length()));
            if (index < 0 || index > 8) {
                throw new CommandSyntaxException("Unknown slot: " + slot);
            }
            player.method_31548().field_7547.set(index, stack);
            return;
        }
        class_1304 equipmentSlot = switch (slot) {
            case "armor.head" -> class_1304.field_6169;
            case "weapon.mainhand" -> class_1304.field_6173;
            case "weapon.offhand" -> class_1304.field_6171;
            default -> null;
        };
        if (equipmentSlot == null || !(target instanceof class_1309 living)) {
            throw new CommandSyntaxException("Unknown slot for " + target.method_5477().getString() + ": " + slot);
        }
        living.method_5673(equipmentSlot, stack);
    }
}
