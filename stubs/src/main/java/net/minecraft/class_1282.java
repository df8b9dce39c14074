// Stand-in for Minecraft's DamageSource (class_1282): what dealt damage: its kind and the entity that struck
// (e.g. a projectile).
package net.minecraft;

public class class_1282 {
    private final String name;
    private final class_1297 source;

    public class_1282(String name, class_1297 source) {
        this.name = name;
        this.source = source;
    }

    /** The kind of damage, e.g. "thrown". */
    public String method_5525() {
        return name;
    }

    public class_1297 method_5526() {
        return source;
    }
}
