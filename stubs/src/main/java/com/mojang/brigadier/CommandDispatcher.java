// Stand-in for Brigadier's CommandDispatcher: holds command trees and runs a command line word by word,
// checking each node's requirement; an argument node takes the rest of the line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    /** The node the path of words leads to, or null. */
    public LiteralArgumentBuilder<S> findNode(Collection<String> path) {
        Map<String, LiteralArgumentBuilder<S>> children = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : path) {
            node = children.get(word);
            if (node == null) {
                return null;
            }
            children = node.getChildren();
        }
        return node;
    }

    /**
     * Runs the command the words name and returns its result. A word that names no child, or a child
     * whose requirement the source fails, or a last node without a command is a CommandSyntaxException.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, LiteralArgumentBuilder<S>> children = roots;
        LiteralArgumentBuilder<S> node = null;
        Map<String, Object> arguments = new HashMap<>();
        String rest = input.trim();
        while (!rest.isEmpty()) {
            String word = rest.split(" +", 2)[0];
            node = children.get(word);
            if (node == null) {
                // An argument child takes the rest of the line (a greedy string).
                node = children.values().stream().filter(RequiredArgumentBuilder.class::isInstance).findFirst().orElse(null);
                if (node != null) {
                    arguments.put(node.getLiteral(), rest);
                    word = rest;
                }
            }
            if (node == null || !node.getRequirement().test(source)) {
                throw new CommandSyntaxException("Unknown command at '" + word + "': " + input);
            }
            children = node.getChildren();
            rest = rest.substring(word.length()).trim();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
