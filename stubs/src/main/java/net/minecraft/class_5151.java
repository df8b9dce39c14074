// Stand-in for Minecraft's Equipment (class_5151): an item worn in a slot, put on by using it.
package net.minecraft;

public interface class_5151 {
    class_1304 method_7685();

    // Puts the held stack into the item's slot; the result carries what was worn, for the hand.
    default class_1271<class_1799> method_48576(class_1792 item, class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 held = user.method_5998(hand);
        class_1799 worn = user.method_6118(method_7685());
        user.method_5673(method_7685(), held);
        return class_1271.method_22427(worn);
    }
}
