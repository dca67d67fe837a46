// Stand-in: Minecraft's chest menu (class_1707).
package net.minecraft;

import java.util.List;

public class class_1707 extends class_1703 {
    public class_1707(List<class_1735> slots) {
        super(slots);
    }
}
