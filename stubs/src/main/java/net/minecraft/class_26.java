// Stand-in for Minecraft's PersistentStateManager (class_26): a world's persistent states by name, read from
// and saved to <name>.snbt files as SNBT.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    private final Path directory;
    private final class_7225.class_7874 registries;

    public class_26(Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    /** The loaded state, else the saved one read through the type's reader, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            state = read(type, id);
            loaded.put(id, state);
        }
        return (T) state;
    }

    private <T extends class_18> T read(class_18.class_8645<T> type, String id) {
        // Each state is stored here as a <id>.snbt text file read and written whole; Minecraft
        // keeps saved states as gzip-compressed binary NBT in <id>.dat files.
        Path file = directory.resolve(id + ".snbt");
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try {
            return type.deserializer().apply(class_2522.method_10718(Files.readString(file, StandardCharsets.UTF_8)), registries);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (CommandSyntaxException exception) {
            throw new IllegalStateException("Bad saved data in " + file, exception);
        }
    }

    /** Writes every dirty state. */
    public void method_17916() {
        for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
            class_18 state = entry.getValue();
            if (!state.dirty) {
                continue;
            }
            try {
                Files.createDirectories(directory);
                Files.writeString(directory.resolve(entry.getKey() + ".snbt"),
                    state.method_75(new class_2487(), registries).method_10714(), StandardCharsets.UTF_8);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            state.dirty = false;
        }
    }
}
