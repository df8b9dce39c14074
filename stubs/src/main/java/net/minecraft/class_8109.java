// Stand-in for Minecraft's DamageSources (class_8109): makes a world's damage sources by kind.
package net.minecraft;

public class class_8109 {
    /** The `kill` command's damage; it reaches creative and spectator players too. */
    public class_1282 method_54957() {
        return new class_1282("genericKill", null);
    }

    /** Damage from a thrown projectile; no caller here asks who threw it, so only the projectile is kept. */
    public class_1282 method_48811(class_1297 source, class_1297 attacker) {
        return new class_1282("thrown", source);
    }
}
