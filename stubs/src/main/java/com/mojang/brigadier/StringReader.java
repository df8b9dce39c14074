// Stand-in for Brigadier's StringReader: only the unquoted-string character rule.
package com.mojang.brigadier;

public final class StringReader {
    private StringReader() {
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
