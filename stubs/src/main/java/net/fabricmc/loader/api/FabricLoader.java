// Stand-in for Fabric Loader's FabricLoader: the config folder under the game folder and the ids of the
// mods on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The system property standin.gameDir, else run/ under the working directory. */
    private static Path gameDir() {
        String dir = System.getProperty("standin.gameDir");
        return Path.of(dir != null ? dir : "run").toAbsolutePath();
    }

    public Path getGameDir() {
        return gameDir();
    }

    public Path getConfigDir() {
        return gameDir().resolve("config");
    }

    /** True when a fabric.mod.json on the class path has this id and standin.disabledMods does not name it. */
    public boolean isModLoaded(String id) {
        String disabled = System.getProperty("standin.disabledMods", "");
        if (Arrays.stream(disabled.split(",")).map(String::trim).anyMatch(id::equals)) {
            return false;
        }
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    if (id.equals(JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
