// Stand-in for Minecraft's StringNbtReader (class_2522): parses SNBT compounds, lists, quoted and unquoted
// strings, true/false and numbers with b/s/l/f/d suffixes.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Pattern;

public final class class_2522 {
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d|[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern INTEGER = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bsl]?", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private class_2522(String text) {
        this.text = text;
    }

    /** Parses a whole compound; anything else, or text after it, is a CommandSyntaxException. */
    public static class_2487 method_10718(String text) throws CommandSyntaxException {
        class_2522 reader = new class_2522(text);
        reader.skipWhitespace();
        if (!reader.peek('{')) {
            throw reader.error("Expected '{'");
        }
        class_2487 compound = (class_2487) reader.readValue();
        reader.skipWhitespace();
        if (reader.pos < text.length()) {
            throw reader.error("Unexpected trailing data");
        }
        return compound;
    }

    private class_2520 readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (consume('{')) {
            class_2487 compound = new class_2487();
            if (!consume('}')) {
                do {
                    skipWhitespace();
                    String key = peek('"') || peek('\'') ? readQuoted() : readUnquoted();
                    if (key.isEmpty()) {
                        throw error("Expected key");
                    }
                    expect(':');
                    compound.method_10566(key, readValue());
                } while (consume(','));
                expect('}');
            }
            return compound;
        }
        // Typed arrays such as [I;1,2] are not read: the ';' fails the ']' check with a
        // CommandSyntaxException, while Minecraft's StringNbtReader reads them as byte, int or
        // long arrays.
        if (consume('[')) {
            class_2499 list = new class_2499();
            if (!consume(']')) {
                do {
                    list.add(readValue());
                } while (consume(','));
                expect(']');
            }
            return list;
        }
        if (peek('"') || peek('\'')) {
            return new class_2519(readQuoted());
        }
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return scalar(token);
    }

    private static class_2520 scalar(String token) {
        try {
            if (FLOAT.matcher(token).matches()) {
                return new class_2514(Float.parseFloat(token.substring(0, token.length() - 1)));
            }
            if (DOUBLE.matcher(token).matches()) {
                return new class_2514(Double.parseDouble(token.replaceAll("[dD]$", "")));
            }
            if (INTEGER.matcher(token).matches()) {
                char suffix = Character.toLowerCase(token.charAt(token.length() - 1));
                String digits = Character.isDigit(suffix) ? token : token.substring(0, token.length() - 1);
                return new class_2514(switch (suffix) {
                    case 'b' -> (Number) Byte.parseByte(digits);
                    case 's' -> Short.parseShort(digits);
                    case 'l' -> Long.parseLong(digits);
                    default -> Integer.parseInt(digits);
                });
            }
        } catch (NumberFormatException outOfRange) {
            return new class_2519(token);
        }
        if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) {
            return new class_2514((byte) (token.equalsIgnoreCase("true") ? 1 : 0));
        }
        return new class_2519(token);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder value = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return value.toString();
            }
            if (c == '\\') {
                if (pos >= text.length() || (text.charAt(pos) != '\\' && text.charAt(pos) != quote)) {
                    throw error("Invalid escape");
                }
                c = text.charAt(pos++);
            }
            value.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length() && StringReader.isAllowedInUnquotedString(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!consume(c)) {
            throw error("Expected '" + c + "'");
        }
    }

    private boolean consume(char c) {
        skipWhitespace();
        if (peek(c)) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean peek(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }
}
