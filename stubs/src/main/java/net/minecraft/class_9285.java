// Stand-in for Minecraft's AttributeModifiersComponent (class_9285): the attack damage and attack speed a weapon adds.
package net.minecraft;

public record class_9285(double attackDamage, double attackSpeed) {
}
