// Stand-in for Minecraft's ItemUsageContext (class_1838): a stack used on a block face, in a world. Only the
// world and the clicked block are read here.
package net.minecraft;

public class class_1838 {
    private final class_1937 world;
    private final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this(player.method_37908(), player, hand, player.method_5998(hand), hit);
    }

    protected class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.hit = hit;
    }

    /** The clicked block. */
    public class_2338 method_8037() {
        return hit.method_17777();
    }

    public class_1937 method_8045() {
        return world;
    }
}
