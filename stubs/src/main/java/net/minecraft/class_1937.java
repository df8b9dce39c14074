// Stand-in for Minecraft's World (class_1937): a world known by its registry key, holding its entities,
// blocks (unless set: air, and stone below y = 0, a flat floor) and block entities, and counting its time in ticks.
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
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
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
        return blocks.getOrDefault(pos, (pos.method_10264() < 0 ? class_2246.field_10340 : class_2246.field_10124).method_9564());
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        return true;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    /**
     * The first solid block the segment enters, with the face it enters by; null when it meets none. Blocks
     * are full cubes here; the floor is met where the segment goes down through y = 0.
     */
    class_3965 raycastBlocks(class_243 from, class_243 to) {
        class_3965 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        if (from.field_1351 >= 0 && to.field_1351 < 0) {
            double part = from.field_1351 / (from.field_1351 - to.field_1351);
            class_243 hit = new class_243(from.field_1352 + part * (to.field_1352 - from.field_1352), 0,
                from.field_1350 + part * (to.field_1350 - from.field_1350));
            class_2338 pos = new class_2338((int) Math.floor(hit.field_1352), -1, (int) Math.floor(hit.field_1350));
            if (!method_8320(pos).method_26215()) {
                nearestDistance = hit.method_1022(from);
                nearest = new class_3965(hit, class_2350.field_11036, pos, false);
            }
        }
        for (class_2338 pos : blocks.keySet()) {
            if (blocks.get(pos).method_26215()) {
                continue;
            }
            class_238 box = new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
            class_243 hit = box.method_992(from, to).orElse(null);
            if (hit != null && hit.method_1022(from) < nearestDistance) {
                nearestDistance = hit.method_1022(from);
                nearest = new class_3965(hit, face(box, hit), pos, false);
            }
        }
        return nearest;
    }

    private static class_2350 face(class_238 box, class_243 hit) {
        double epsilon = 1.0E-6;
        if (Math.abs(hit.field_1352 - box.field_1323) < epsilon) {
            return class_2350.field_11039;
        }
        if (Math.abs(hit.field_1352 - box.field_1320) < epsilon) {
            return class_2350.field_11034;
        }
        if (Math.abs(hit.field_1351 - box.field_1322) < epsilon) {
            return class_2350.field_11033;
        }
        if (Math.abs(hit.field_1351 - box.field_1325) < epsilon) {
            return class_2350.field_11036;
        }
        return Math.abs(hit.field_1350 - box.field_1321) < epsilon ? class_2350.field_11043 : class_2350.field_11035;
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
