// Stand-in for Minecraft's BlockState (class_2680): a block as it stands in the world (no properties here).
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
