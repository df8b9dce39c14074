// Stand-in for Minecraft's NbtList (class_2499): an ordered list of NBT elements.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Only get, size and insertion are supported; set and remove throw UnsupportedOperationException
 * from AbstractList, unlike Minecraft's NbtList.
 */
public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        elements.add(index, element);
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 element : elements) {
            copy.add(element.method_10707());
        }
        return copy;
    }

    @Override
    public String method_10714() {
        return elements.stream().map(class_2520::method_10714).collect(Collectors.joining(",", "[", "]"));
    }
}
