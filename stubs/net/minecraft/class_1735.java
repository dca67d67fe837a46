// Stand-in: Minecraft's menu slot (class_1735), reading its stack from where it lives.
package net.minecraft;

import java.util.function.Supplier;

public class class_1735 {
    private final Supplier<class_1799> stack;

    public class_1735(Supplier<class_1799> stack) {
        this.stack = stack;
    }

    public class_1799 method_7677() {
        return stack.get();
    }
}
