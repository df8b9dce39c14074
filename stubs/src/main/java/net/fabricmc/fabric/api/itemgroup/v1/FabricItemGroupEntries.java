// Stand-in for Fabric API's FabricItemGroupEntries: the stacks a creative tab lists, in the order they were added.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;

public class FabricItemGroupEntries {
    private final List<class_1799> displayStacks = new ArrayList<>();

    public void method_45420(class_1799 stack) {
        displayStacks.add(stack);
    }

    public List<class_1799> getDisplayStacks() {
        return displayStacks;
    }
}
