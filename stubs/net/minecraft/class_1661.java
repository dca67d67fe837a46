// Stand-in: Minecraft's player inventory (class_1661), 36 slots.
package net.minecraft;

import java.util.Arrays;

/**
 * Holds 36 slots only; the game's inventory also counts armor and offhand slots.
 */
public class class_1661 {
    private final class_1799[] stacks = new class_1799[36];

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() {
        return stacks.length;
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    public void method_5448() {
        Arrays.fill(stacks, class_1799.field_8037);
    }
}
