// Stand-in for Brigadier's CommandContext: hands the running command its source and parsed arguments.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * Mistyped arguments throw ClassCastException here, not Brigadier's IllegalArgumentException.
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public <V> V getArgument(String name, Class<V> type) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return type.cast(arguments.get(name));
    }

    public S getSource() {
        return source;
    }
}
