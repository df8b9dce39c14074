// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): a server player's use of a stack on a
// block. Fabric API's UseBlockCallback is asked first, as its hook at the start of this call does; when every
// listener passes, the stack's item is used on the block.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_3225 {
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hitResult) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hitResult);
        if (result != class_1269.field_5811 || stack.method_7960()) {
            return result;
        }
        return stack.method_7909().method_7884(new class_1838(player, hand, hitResult));
    }
}
