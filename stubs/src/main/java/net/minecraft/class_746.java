// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's own player, with its play connection.
package net.minecraft;

public class class_746 extends class_742 {
    /** The client's connection to the server. */
    public final class_634 field_3944;
    /** The hand the player last swung, null before any swing. */
    public class_1268 field_6266;

    public class_746(class_638 world, class_634 networkHandler, String name) {
        super(world, name);
        this.field_3944 = networkHandler;
    }

    /** Swings the hand, as an attack does. */
    public void method_6104(class_1268 hand) {
        field_6266 = hand;
    }
}
