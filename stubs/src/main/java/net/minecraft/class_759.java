// Stand-in for Minecraft's HeldItemRenderer (class_759): the client player's hands in first person; it records each
// hand's stack with its transform into the vertex consumers (see class_4597).
package net.minecraft;

public class class_759 {
    /** Draws the main hand, then the offhand. */
    public void method_22976(float tickDelta, class_4587 matrices, class_4597 vertexConsumers, class_746 player, int light) {
        for (class_1268 hand : class_1268.values()) {
            method_3228(player, tickDelta, player.method_36455(), hand, 0.0F, player.method_5998(hand), 0.0F, matrices,
                vertexConsumers, light);
        }
    }

    private void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
            class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (!item.method_7960()) {
            String side = hand == class_1268.field_5808 ? "main" : "off";
            vertexConsumers.record(player.method_5477().getString() + " first-person " + side + " hand", item, matrices);
        }
    }
}
