// Stand-in for Minecraft's Registries (class_7923): the built-in registries the mod reads and registers into.
package net.minecraft;

import java.util.List;

public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = create("item", class_2960.method_60655("minecraft", "air"));
    public static final class_2378<class_1291> field_41174 = create("mob_effect", null);
    public static final class_2378<class_3414> field_41172 = create("sound_event", null);
    public static final class_2378<class_2396<?>> field_41180 = create("particle_type", null);
    public static final class_2378<class_1299<?>> field_41177 = create("entity_type", class_2960.method_60655("minecraft", "pig"));
    public static final class_2378<class_2248> field_41175 = create("block", class_2960.method_60655("minecraft", "air"));

    static {
        // As the game's bootstrap does, vanilla's entries (those the mod and its defaults name) are registered
        // before anything reads the registries: the holders of named entries register theirs when first touched.
        Object[] holders = {class_1802.field_8345, class_2246.field_10124, class_1299.field_6097};
        for (String path : List.of("entity.snowball.throw", "entity.generic.splash", "block.sand.step", "item.spyglass.use")) {
            class_2960 id = class_2960.method_60655("minecraft", path);
            class_2378.method_10230(field_41172, id, class_3414.method_47908(id));
        }
        for (String path : List.of("splash", "happy_villager", "heart", "witch")) {
            class_2378.method_10230(field_41180, class_2960.method_60655("minecraft", path), new class_2400());
        }
        class_2378.method_10230(field_41174, class_2960.method_60655("minecraft", "slowness"), new class_1291());
    }

    private class_7923() {
    }

    private static <T> class_2378<T> create(String name, class_2960 defaultId) {
        return new class_2378<>(class_5321.method_29180(class_2960.method_60655("minecraft", name)), defaultId);
    }
}
