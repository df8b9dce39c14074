// Stand-in for Minecraft's EntityType (class_1299): the kind of an entity, with its factory, box size and eye height.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    /** Players are made by the server when they join, not by their type. */
    public static final class_1299<class_1657> field_6097 = register("player",
        class_1300.<class_1657>method_5903(null, class_1311.field_17715).method_17687(0.6F, 1.8F).method_55687(1.62F));

    public static final class_1299<class_1642> field_6051 = register("zombie",
        class_1300.method_5903(class_1642::new, class_1311.field_6302).method_17687(0.6F, 1.95F).method_55687(1.74F));

    private final class_4049<T> factory;
    final float width;
    final float height;
    final float eyeHeight;

    private class_1299(class_4049<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** A new entity of this type in the world, not yet added to it. */
    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1300<T> builder) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41177, id, builder.method_5905(path));
    }

    /**
     * Stand-in for EntityType.EntityFactory: makes an entity of the type in a world. The type is taken raw, so
     * that T is inferred from a constructor reference's result even when the class has several constructors.
     */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        @SuppressWarnings("rawtypes")
        T create(class_1299 type, class_1937 world);
    }

    /** Stand-in for EntityType.Builder. The eye height defaults to 0.85 of the height, as in the game. */
    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;
        private Float eyeHeight;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_1300<T> method_55687(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        /** How far clients track the entity; every entity is in the one loopback view here, so it changes nothing. */
        public class_1300<T> method_27299(int maxTrackingRange) {
            return this;
        }

        /** How often clients get the entity's position; the loopback view sees it every tick, so it changes nothing. */
        public class_1300<T> method_27300(int trackingTickInterval) {
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, width, height, eyeHeight != null ? eyeHeight : height * 0.85F);
        }
    }
}
