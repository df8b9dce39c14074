// Stand-in for Minecraft's ServerWorld (class_3218): a world of the server, with its persistent states. It
// ticks its entities, and keeps the sounds and particles server code sends so the host can show them.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;
    /** Every sound played in this world, in order; the host prints and clears them. */
    public final List<Sound> sounds = new ArrayList<>();
    /** Every particle burst sent in this world, in order; the host prints and clears them. */
    public final List<Particles> particles = new ArrayList<>();
    /** Every block entity placed in this world, in order; the host prints and clears them. */
    public final List<class_2586> placed = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey) {
        super(registryKey, false);
        this.server = server;
        this.persistentStateManager = new class_26(dataDirectory(registryKey), class_7887.method_46817());
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    /** The entity present in this world with that UUID, or null. */
    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities) {
            if (!entity.method_31481() && entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** One tick: time moves on, then every entity present ticks; removed ones leave. */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        time++;
        for (class_1297 entity : List.copyOf(entities)) {
            if (!entity.method_31481()) {
                entity.method_5773();
            }
        }
        entities.removeIf(class_1297::method_31481);
    }

    @Override
    public void method_8438(class_2586 blockEntity) {
        super.method_8438(blockEntity);
        placed.add(blockEntity);
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
        sounds.add(new Sound(sound.id(), x, y, z, category, volume, pitch));
    }

    /** Sends a burst of particles to the players of this world; returns how many players it went to. */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double deltaX,
            double deltaY, double deltaZ, double speed) {
        particles.add(new Particles(class_7923.field_41180.method_10221(particle.method_10295()), x, y, z, count,
            deltaX, deltaY, deltaZ, speed));
        return (int) entities.stream().filter(class_3222.class::isInstance).count();
    }

    /** <game dir>/world/data for the overworld, <game dir>/world/dimensions/<ns>/<path>/data for the others. */
    private static Path dataDirectory(class_5321<class_1937> registryKey) {
        Path save = FabricLoader.getInstance().getGameDir().resolve("world");
        if (registryKey.equals(field_25179)) {
            return save.resolve("data");
        }
        return save.resolve("dimensions").resolve(registryKey.method_29177().toString().replace(':', '/')).resolve("data");
    }

    /** A sound played at a point. */
    public record Sound(class_2960 id, double x, double y, double z, class_3419 category, float volume, float pitch) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "sound %s at %.2f %.2f %.2f volume %.2f pitch %.2f", id, x, y, z, volume, pitch);
        }
    }

    /** A burst of particles around a point. */
    public record Particles(class_2960 id, double x, double y, double z, int count, double deltaX, double deltaY,
            double deltaZ, double speed) {
        @Override
        public String toString() {
            return String.format(Locale.ROOT, "particles %s x%d at %.2f %.2f %.2f", id, count, x, y, z);
        }
    }
}
