// Stand-in: Minecraft's potion contents (class_1844): a stack of the potion item.
package net.minecraft;

public final class class_1844 {
    private class_1844() {
    }

    /**
     * The potion is ignored here; the game stores it on the stack.
     */
    public static class_1799 method_57400(class_1792 item, class_1847 potion) {
        return new class_1799(item);
    }
}
