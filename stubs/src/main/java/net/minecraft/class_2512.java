// Stand-in for Minecraft's NbtHelper (class_2512): only the NBT matching rule.
package net.minecraft;

public final class class_2512 {
    private class_2512() {
    }

    /**
     * True when the subject holds everything the standard holds: compounds key by key recursively; lists
     * element for element, or, when order is ignored, each standard element matching some subject element;
     * other elements by equal type and value. A null standard matches anything.
     */
    public static boolean method_10687(class_2520 standard, class_2520 subject, boolean ignoreListOrder) {
        if (standard == null || standard == subject) {
            return true;
        }
        if (subject == null || standard.getClass() != subject.getClass()) {
            return false;
        }
        if (standard instanceof class_2487 compound) {
            class_2487 other = (class_2487) subject;
            for (String key : compound.method_10541()) {
                if (!method_10687(compound.entries.get(key), other.entries.get(key), ignoreListOrder)) {
                    return false;
                }
            }
            return true;
        }
        if (standard instanceof class_2499 list && ignoreListOrder) {
            class_2499 other = (class_2499) subject;
            return list.stream().allMatch(wanted -> other.stream().anyMatch(e -> method_10687(wanted, e, true)));
        }
        return standard.equals(subject);
    }
}
