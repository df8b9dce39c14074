// Stand-in for Minecraft's Direction (class_2350): the six sides of a block.
package net.minecraft;

/**
 * Only the name and offsets are kept; Minecraft's Direction also has an axis and an opposite.
 */
public enum class_2350 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    final int dx;
    final int dy;
    final int dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    @Override
    public String toString() {
        return name;
    }
}
