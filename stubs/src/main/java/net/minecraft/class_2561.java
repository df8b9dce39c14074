// Stand-in for Minecraft's Text (class_2561): a literal or a translation key with arguments, plus a
// style. Translations come from every assets/*/lang/en_us.json on the class path.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

/**
 * The formatting's colour is the only part applied here; Minecraft's formatted also applies bold,
 * italic and the other formatting codes. Arguments are filled by String.format, which handles any
 * conversion it knows, while Minecraft's translations fill only %s and %n$s.
 */
public final class class_2561 {
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args);
    }

    public class_2561 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2561 method_27692(class_124 formatting) {
        this.style = style.method_36139(formatting.color);
        return this;
    }

    /** The literal, or the translation filled with the arguments; the key itself when no file has it. */
    public String getString() {
        if (literal != null) {
            return literal;
        }
        String template = language().get(key);
        if (template == null) {
            return key;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof class_2561 text ? text.getString() : args[i];
        }
        try {
            return String.format(Locale.ROOT, template, values);
        } catch (IllegalFormatException badTemplate) {
            return template;
        }
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                Enumeration<URL> roots = class_2561.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    URI uri = roots.nextElement().toURI();
                    if (uri.getScheme().equals("jar")) {
                        try {
                            FileSystems.newFileSystem(uri, Map.of());
                        } catch (FileSystemAlreadyExistsException open) {
                            // already readable through Path.of
                        }
                    }
                    try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(uri))) {
                        for (Path namespace : namespaces) {
                            Path file = namespace.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (Reader reader = Files.newBufferedReader(file)) {
                                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                        language.putIfAbsent(entry.getKey(), entry.getValue().getAsString());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException exception) {
                throw new IllegalStateException("Cannot read the language files", exception);
            }
        }
        return language;
    }
}
