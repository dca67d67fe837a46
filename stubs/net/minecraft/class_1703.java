// Stand-in: Minecraft's container menu (class_1703), a list of slots.
package net.minecraft;

import java.util.List;

public class class_1703 {
    final List<class_1735> slots;

    public class_1703(List<class_1735> slots) {
        this.slots = List.copyOf(slots);
    }
}
