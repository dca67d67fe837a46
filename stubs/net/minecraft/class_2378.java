// Stand-in: Minecraft's item registry (class_2378): makes any item by id and names it back.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_2378 {
    private final Map<String, class_1792> items = new ConcurrentHashMap<>();

    public class_2960 method_10221(class_1792 item) {
        return item.id();
    }

    public class_1792 byId(String id) {
        String key = class_2960.of(id).toString();
        // An unknown id still makes a new item; the game's registry returns air.
        return items.computeIfAbsent(key, k -> {
            class_2960 parsed = class_2960.of(k);
            if (k.equals("minecraft:mace")) {
                return new class_9362(parsed);
            }
            return parsed.path().endsWith("_axe") ? new class_1743(parsed) : new class_1792(parsed);
        });
    }
}
