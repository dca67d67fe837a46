// Stand-in: Minecraft's item tag (class_6862), a test on the item's id.
package net.minecraft;

import java.util.function.Predicate;

public final class class_6862 {
    private final Predicate<class_2960> members;

    class_6862(Predicate<class_2960> members) {
        this.members = members;
    }

    boolean contains(class_1792 item) {
        return members.test(item.id());
    }
}
