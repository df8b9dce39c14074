// Stand-in for Minecraft's PlayerEntity (class_1657): the common type of server and client players, with
// a name, an inventory whose stacks are the hands and armor, item cooldowns and a game mode.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    private final class_1796 itemCooldownManager = new class_1796();
    public final class_1723 field_7498 = new class_1723();
    public class_1703 field_7512 = field_7498;
    class_1934 gameMode = class_1934.field_9215;

    protected class_1657(class_1937 world, String name) {
        super(class_1299.field_6097, world);
        this.name = name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1796 method_7357() {
        return itemCooldownManager;
    }

    /** The hands are the selected hotbar slot and the offhand slot; the head is armor slot 3. */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.method_7391();
            case field_6171 -> inventory.field_7544.get(0);
            case field_6169 -> inventory.field_7548.get(3);
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        switch (slot) {
            case field_6173 -> inventory.field_7547.set(inventory.field_7545, stack);
            case field_6171 -> inventory.field_7544.set(0, stack);
            case field_6169 -> inventory.field_7548.set(3, stack);
        }
    }

    /** isUsingSpyglass: true while the player uses a spyglass. */
    public boolean method_31550() {
        return method_6030().method_7909() == class_1802.field_27070;
    }

    public boolean method_7337() {
        return gameMode == class_1934.field_9220;
    }

    @Override
    public boolean method_7325() {
        return gameMode == class_1934.field_9219;
    }

    /** Creative and spectator players take no damage but the `kill` command's. */
    @Override
    public boolean method_5679(class_1282 source) {
        return super.method_5679(source)
            || (method_7337() || method_7325()) && !source.method_5525().equals("genericKill");
    }

    /** A chat (or, with overlay, action bar) message to this player; only a server player has somewhere to send it. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** One tick: the living entity's, then every stack's inventory tick, then the cooldowns. */
    @Override
    public void method_5773() {
        super.method_5773();
        inventory.method_7381();
        itemCooldownManager.method_7903();
    }
}
