// Stand-in for Minecraft's MinecraftClient (class_310): the one client, with its player, world, screen,
// options, renderer, font and window, and the attack, use and mining actions the mixins hook.
package net.minecraft;

public class class_310 {
    public static final class_2960 field_1740 = class_2960.method_60655("minecraft", "default");
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager = new class_1144();

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    /** The host's game is local, its server in the same process, so as in singleplayer an open screen pauses it. */
    public boolean method_1493() {
        return field_1755 != null;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** The player's connection, null while no player is in game. */
    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    /** The attack key's action (public for the host's typed input): the player swings the main hand; nothing is targeted. */
    public boolean doAttack() {
        if (field_1724 == null) {
            return false;
        }
        field_1724.method_6104(class_1268.field_5808);
        return false;
    }

    /** The use key's action: each hand's stack in turn is used on the client until one use goes through. */
    public void doItemUse() {
        if (field_1724 == null) {
            return;
        }
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = field_1724.method_5998(hand);
            if (!stack.method_7960() && stack.method_7909().method_7836(field_1687, field_1724, hand).result().method_23665()) {
                return;
            }
        }
    }

    /** Held attack key on a block: mining swings the main hand; nothing is broken. */
    public void handleBlockBreaking(boolean breaking) {
        if (breaking && field_1724 != null) {
            field_1724.method_6104(class_1268.field_5808);
        }
    }

    /** Runs the task on the client thread; the stand-in host runs everything on one thread, so at once. */
    public void execute(Runnable task) {
        task.run();
    }
}
