// Stand-in for Minecraft's Identifier (class_2960): a namespace:path pair, equal by value.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Builds an identifier, throwing IllegalArgumentException when a part holds a character it may not. */
    public static class_2960 method_60655(String namespace, String path) {
        class_2960 id = method_12829(namespace + ":" + path);
        if (id == null || !id.namespace.equals(namespace)) {
            // Minecraft throws its own InvalidIdentifierException for a bad part, not
            // IllegalArgumentException as this stub does.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return id;
    }

    /** Parses "ns:path" (no namespace means minecraft); null when a part is invalid. */
    public static class_2960 method_12829(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = colon < 0 ? text : text.substring(colon + 1);
        if (!valid(namespace, false) || !valid(path, true)) {
            return null;
        }
        return new class_2960(namespace.isEmpty() ? "minecraft" : namespace, path);
    }

    private static boolean valid(String part, boolean slashAllowed) {
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (slashAllowed && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
