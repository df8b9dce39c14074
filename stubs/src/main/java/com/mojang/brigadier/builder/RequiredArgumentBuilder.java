// Stand-in for Brigadier's RequiredArgumentBuilder: an argument node of a command tree. The dispatcher hands
// it the rest of the line when no literal child matches the word there (a greedy string).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.StringArgumentType;

public class RequiredArgumentBuilder<S, T> extends LiteralArgumentBuilder<S> {
    private RequiredArgumentBuilder(String name) {
        super(name);
    }

    public static <S> RequiredArgumentBuilder<S, String> argument(String name, StringArgumentType type) {
        return new RequiredArgumentBuilder<>(name);
    }
}
