// Stand-in for Minecraft's NbtPredicate (class_2105): only its entity-to-NBT helper.
package net.minecraft;

public final class class_2105 {
    private class_2105() {
    }

    /** The entity's saved data, as entity NBT predicates compare it. */
    public static class_2487 method_9076(class_1297 entity) {
        return entity.method_5647(new class_2487());
    }
}
