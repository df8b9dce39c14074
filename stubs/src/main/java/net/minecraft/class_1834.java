// Stand-in for Minecraft's ToolMaterials (class_1834): the tool material the mod uses.
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_22033(2031, 4.0F);

    private final int durability;
    private final float attackDamage;

    class_1834(int durability, float attackDamage) {
        this.durability = durability;
        this.attackDamage = attackDamage;
    }

    @Override
    public int method_8025() {
        return durability;
    }

    @Override
    public float method_8028() {
        return attackDamage;
    }
}
