// Stand-in for Minecraft's NbtCompound (class_2487): named NBT elements with typed put/get; a missing or
// mistyped key reads 0, "", false or a new empty compound.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class class_2487 implements class_2520 {
    /**
     * Keeps keys in insertion order, so method_10541 and the SNBT text follow that order;
     * Minecraft's NbtCompound keeps its entries in a hash map with no such order.
     */
    final Map<String, class_2520> entries = new LinkedHashMap<>();

    public void method_10566(String key, class_2520 element) {
        entries.put(key, element);
    }

    public void method_10569(String key, int value) {
        entries.put(key, new class_2514(value));
    }

    public void method_10544(String key, long value) {
        entries.put(key, new class_2514(value));
    }

    public void method_10549(String key, double value) {
        entries.put(key, new class_2514(value));
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, new class_2514((byte) (value ? 1 : 0)));
    }

    public void method_10582(String key, String value) {
        entries.put(key, new class_2519(value));
    }

    /** Stores the UUID as a list of four ints, most significant first. */
    public void method_25927(String key, UUID value) {
        // Minecraft stores a UUID as an int array, so its SNBT reads [I;a,b,c,d]; this stub stores
        // a list of four int elements instead, printed as [a,b,c,d].
        class_2499 ints = new class_2499();
        for (long half : new long[] {value.getMostSignificantBits(), value.getLeastSignificantBits()}) {
            ints.add(new class_2514((int) (half >> 32)));
            ints.add(new class_2514((int) half));
        }
        entries.put(key, ints);
    }

    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2499 list && list.size() == 4
                && list.stream().allMatch(e -> e instanceof class_2514 n && n.value instanceof Integer);
    }

    /** Throws IllegalArgumentException when the key holds no UUID (check with method_25928). */
    public UUID method_25926(String key) {
        if (!method_25928(key)) {
            throw new IllegalArgumentException("No UUID under " + key);
        }
        class_2499 list = (class_2499) entries.get(key);
        long[] halves = new long[2];
        for (int i = 0; i < 2; i++) {
            int high = (Integer) ((class_2514) list.get(2 * i)).value;
            int low = (Integer) ((class_2514) list.get(2 * i + 1)).value;
            halves[i] = ((long) high << 32) | (low & 0xFFFFFFFFL);
        }
        return new UUID(halves[0], halves[1]);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2514 n ? n.value : 0;
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.value : "";
    }

    /** The stored compound itself (changes show through), or a new empty one that is not attached. */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((key, element) -> copy.entries.put(key, element.method_10707()));
        return copy;
    }

    @Override
    public class_2520 method_10707() {
        return method_10553();
    }

    @Override
    public String method_10714() {
        StringBuilder text = new StringBuilder("{");
        entries.forEach((key, element) -> {
            if (text.length() > 1) {
                text.append(',');
            }
            boolean plain = !key.isEmpty() && key.chars().allMatch(c -> StringReader.isAllowedInUnquotedString((char) c));
            text.append(plain ? key : class_2519.quote(key)).append(':').append(element.method_10714());
        });
        return text.append('}').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
