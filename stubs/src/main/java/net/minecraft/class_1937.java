// Stand-in for Minecraft's World (class_1937): a world known by its registry key, holding its entities,
// blocks (a flat floor: stone below y = 0, air above) and block entities, and counting its time in ticks.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");

    private final class_5321<class_1937> registryKey;
    public final boolean field_9236;
    final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private final class_8109 damageSources = new class_8109();
    long time;

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public long method_8510() {
        return time;
    }

    /** Adds the entity to the world; it ticks with it from the next tick. */
    public boolean method_8649(class_1297 entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    /** The entities present whose boxes meet the box, but the one given. */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity != except && !entity.method_31481() && entity.method_5829().method_994(box)) {
                found.add(entity);
            }
        }
        return found;
    }

    public class_2680 method_8320(class_2338 pos) {
        return (pos.method_10264() < 0 ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    /**
     * The floor block the segment enters from above, where it goes down through y = 0; null when it meets none.
     */
    class_3965 raycastBlocks(class_243 from, class_243 to) {
        if (from.field_1351 < 0 || to.field_1351 >= 0) {
            return null;
        }
        double part = from.field_1351 / (from.field_1351 - to.field_1351);
        class_243 hit = new class_243(from.field_1352 + part * (to.field_1352 - from.field_1352), 0,
            from.field_1350 + part * (to.field_1350 - from.field_1350));
        return new class_3965(hit, class_2350.field_11036, new class_2338((int) Math.floor(hit.field_1352), -1, (int) Math.floor(hit.field_1350)), false);
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    /** Plays a sound at a point for everyone near but the given player; only the server world has listeners here. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", path));
    }
}
