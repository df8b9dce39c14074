// Stand-in for Minecraft's MinecraftClient (class_310): the one client, with its player, world, screen,
// options, renderer, font and window, and the attack, use and mining actions the mixins hook.
package net.minecraft;

public class class_310 {
    public static final class_2960 field_1740 = class_2960.method_60655("minecraft", "default");
    private static final class_310 INSTANCE = new class_310();
    /** How far the crosshair reaches blocks, as a survival player's block interaction range. */
    private static final double REACH = 4.5;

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
    public boolean method_1536() {
        if (field_1724 == null) {
            return false;
        }
        field_1724.method_6104(class_1268.field_5808);
        return false;
    }

    /**
     * The use key's action, each hand in turn until one use goes through: with a block under the crosshair within
     * reach, the server's player uses the hand's stack on it (the interact-block packet); else the stack is used on
     * the client, and by the server's player in its world (the interact-item packet).
     */
    public void method_1583() {
        if (field_1724 == null) {
            return;
        }
        class_3222 serverPlayer = field_1724.field_3944.serverPlayer();
        class_243 eyes = new class_243(field_1724.method_23317(), field_1724.method_23320(), field_1724.method_23321());
        class_243 look = field_1724.method_5720();
        class_3965 target = field_1687.raycastBlocks(eyes, new class_243(eyes.field_1352 + look.field_1352 * REACH,
            eyes.field_1351 + look.field_1351 * REACH, eyes.field_1350 + look.field_1350 * REACH));
        for (class_1268 hand : class_1268.values()) {
            if (target != null && serverPlayer.field_13974.method_14262(serverPlayer, serverPlayer.method_51469(),
                    serverPlayer.method_5998(hand), hand, target).method_23665()) {
                return;
            }
            class_1799 stack = field_1724.method_5998(hand);
            if (!stack.method_7960()) {
                boolean accepted = stack.method_7909().method_7836(field_1687, field_1724, hand).result().method_23665();
                class_1799 serverStack = serverPlayer.method_5998(hand);
                if (!serverStack.method_7960()) {
                    serverStack.method_7909().method_7836(serverPlayer.method_51469(), serverPlayer, hand);
                }
                if (accepted) {
                    return;
                }
            }
        }
    }

    /** Held attack key on a block: mining swings the main hand; nothing is broken. */
    public void method_1590(boolean breaking) {
        if (breaking && field_1724 != null) {
            field_1724.method_6104(class_1268.field_5808);
        }
    }

    /** Runs the task on the client thread; the stand-in host runs everything on one thread, so at once. */
    public void execute(Runnable task) {
        task.run();
    }
}
