// Stand-in: Minecraft's axe item (class_1743).
package net.minecraft;

public class class_1743 extends class_1792 {
    class_1743(class_2960 id) {
        super(id);
    }
}
