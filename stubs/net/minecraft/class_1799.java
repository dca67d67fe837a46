// Stand-in: Minecraft's item stack (class_1799).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_7923.field_41178.byId("minecraft:air"), 0, null);

    private final class_1792 item;
    private final int count;
    private final class_2561 customName;

    public class_1799(class_1792 item) {
        this(item, 1, null);
    }

    public class_1799(class_1792 item, int count, String customName) {
        this.item = item;
        this.count = count;
        this.customName = customName == null ? null : class_2561.method_43470(customName);
    }

    public boolean method_7960() {
        return count <= 0 || item.id().toString().equals("minecraft:air");
    }

    public class_2561 method_7964() {
        return customName != null ? customName : class_2561.method_43470(item.displayName());
    }

    public class_2561 method_65130() {
        return customName;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count, customName == null ? null : customName.getString());
    }

    public boolean method_31573(class_6862 tag) {
        return !method_7960() && tag.contains(item);
    }

    public boolean method_31574(class_1792 other) {
        // An empty stack gives false even for air; the game treats empty stacks as air.
        return !method_7960() && item == other;
    }

    @Override
    public String toString() {
        // Only the id or empty; the game also prints the count.
        return method_7960() ? "empty" : item.id().toString();
    }
}
