/*
 * Static hand-off from the container click hook to the listener registered last. Clicks that
 * arrive while no listener is set are dropped.
 */
package com.zensatec.allpvp.service;

import java.util.function.Consumer;

import net.minecraft.class_1799;

public final class ContainerClickBridge {
    private static Consumer<class_1799> listener;

    private ContainerClickBridge() {
    }

    public static void setListener(Consumer<class_1799> newListener) {
        listener = newListener;
    }

    public static void onSlotClicked(class_1799 stack) {
        // Reading the field once means a setListener call made between the null check and the call
        // cannot swap the listener out.
        Consumer<class_1799> current = listener;
        if (current != null) {
            // Hands over method_7972 of the stack rather than the clicked stack itself.
            current.accept(stack.method_7972());
        }
    }
}
