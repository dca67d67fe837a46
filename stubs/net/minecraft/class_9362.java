// Stand-in: Minecraft's mace item (class_9362).
package net.minecraft;

public class class_9362 extends class_1792 {
    class_9362(class_2960 id) {
        super(id);
    }
}
