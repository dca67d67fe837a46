// Stand-in: Minecraft's item (class_1792), known by its id.
package net.minecraft;

import java.util.Locale;

public class class_1792 {
    private final class_2960 id;

    class_1792(class_2960 id) {
        this.id = id;
    }

    class_2960 id() {
        return id;
    }

    /**
     * Built from the id path; the game translates item names instead.
     */
    String displayName() {
        StringBuilder name = new StringBuilder();
        for (String word : id.path().split("_")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
        }
        return name.toString();
    }
}
